/*
 * Keeps one ChannelManager on the application object, created lazily by getInstance. The
 * constructor builds a ChannelData from the manifest and compares it with the copy saved in
 * channel.txt. When they differ, which includes a missing or null saved copy, it deletes old ad
 * pictures, reapplies the UMENG_CHANNEL value and saves the result.
 */
package com.renvotec.goingnews.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvotec.goingnews.GoingNewsApplication;

/**
 * 渠道数据管理器
 *
 */
public class ChannelManager {

	private ChannelData mData;
	private String mPath;
	
	public static ChannelManager getInstance(Context context){
		if (GoingNewsApplication.getApplication().getChannelManager() == null) {
			GoingNewsApplication.getApplication().setChannelManager(new ChannelManager(context));
		}
		return GoingNewsApplication.getApplication().getChannelManager();
	}
	
	public ChannelManager(Context context){
		mData = new ChannelData();
		mPath = GoingNewsApplication.getApplication().getFileFolder() + "channel.txt";
		try {
			ChannelData data = (ChannelData) ObjectUtils.loadObjectData(mPath);
			// ChannelData.equals returns false for null, so a null loaded object is treated as
			// changed.
			if (mData.equals(data)) {
				//未改动
				
			} else {
				CommonUtils.deleteOldAdPic();
				
				if (context != null) {
					PackageManager packageManager = context.getPackageManager();   
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);   
					String umeng = (String) applicationInfo.metaData.get("UMENG_CHANNEL");   
					setUmengChannal(umeng);
					saveData();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ChannelData getData(){
		return mData;
	}

	/**
	 * 从友盟渠道字符串中提取渠道
	 * 
	 * @param umengChannel 友盟渠道字符串
	 */
	private void setUmengChannal(String umengChannel) {
		if (TextUtils.isEmpty(umengChannel)) {
			return;
		}
		// Applied only when there are at least two "_"-separated parts; parts after the second are
		// ignored.
		String[] umengs = umengChannel.split("_");
		if (umengs.length >= 2) {
			mData.setChannelId(umengs[0]);
			mData.setChannelSubId(umengs[1]);
		}
	}
	
	public void saveData(){
		ObjectUtils.saveObjectData(mData, mPath);
	}
	/**
	 *  判断小米 
	 */
	public boolean isXiaomi(){ 
		boolean xiaomi=false; 
		String key="6010_5111"; 
		// Builds "channelId_channelSubId" and compares it with the fixed key, so the default IDs
		// give "6010_5001", which does not match.
		String channel=mData.getChannelId()+"_"+mData.getChannelSubId(); 
		xiaomi= channel.equals(key); 
		return xiaomi; 
	} 
	
}
