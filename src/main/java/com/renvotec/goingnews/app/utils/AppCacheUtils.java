/*
 * Measures and clears the app's external cache and files directories through FileHelper. Clearing
 * also removes WebView cookies, choosing the cookie API by SDK level, and deletes all WebStorage
 * data.
 */
package com.renvotec.goingnews.app.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import java.io.File;

import me.jessyan.art.utils.FileHelper;

public class AppCacheUtils {

	/**
	 * 获取缓存大小
	 * @param context 上下文
	 * @return 缓存大小
	 */
	public static long getTotalCacheSize(Context context) {
		long cacheSize = 0;
		if(context != null){
			// The size is the sum of the external cache directory and the external files
			// directory; a null context returns 0.
			File cacheDir = new File(context.getExternalCacheDir() + "/");
			File filesDir = new File(context.getExternalFilesDir(null) + "/");

			cacheSize = FileHelper.getFolderSize(cacheDir) + FileHelper.getFolderSize(filesDir);
		}
		return cacheSize;
	}

	/**
	 * 清除缓存
	 * @param context 上下文
	 */
	public static void clearCache(Context context) {
		if(context == null){
			return;
		}

		File cacheDir = new File(context.getExternalCacheDir() + "/");
		FileHelper.deleteFileOrPath(cacheDir);

		File filesDir = new File(context.getExternalFilesDir(null) + "/");
		FileHelper.deleteFileOrPath(filesDir);

		// CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which
		// the pre-Lollipop branch calls to sync.
		CookieSyncManager.createInstance(context.getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, removal goes through CookieManager and flush() writes the cleared
			// state to storage; older versions sync through CookieSyncManager instead.
			cookieManager.removeSessionCookies(null);
			cookieManager.removeAllCookie();
			cookieManager.flush();
		} else {
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}

		WebStorage.getInstance().deleteAllData();
	}

}
