/*
 * Starts at most one APK download at a time, using the static downloadeOrNOt flag as the guard.
 */
package com.renvotec.goingnews.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.renvotec.goingnews.app.utils.update.PushMsgManager;

/**
 * 下载 "apkUrl" 指定的安装包: 进度框/进度/失败/完成经 EventBus 发给 BaseAppUpdateActivity, 完成后安装
 */
public class UpdateService extends Service {

    /**
     * 是否正在下载
     */
    public static boolean downloadeOrNOt = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        // A start while a download is running, or an intent without an apkUrl extra, is ignored;
        // the flag is set before the download begins, so repeat requests during it are dropped.
        if (!downloadeOrNOt && !TextUtils.isEmpty(apkUrl)) {
            downloadeOrNOt = true;
            PushMsgManager.showPushMsgManager(true);
            PushMsgManager.runDownLoadNewApp(apkUrl);
        }
        // Not restarted after process death.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
