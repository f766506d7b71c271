/*
 * Runs an app self-update download on a background thread and acts on its outcome in a Handler.
 * Each result is rebroadcast as a MessageWrap event on "update_activity_event_tag": 2001 on
 * failure or cancel, 2002 with a percentage, and 2003 when done. When the download ends, the
 * update service is stopped, and after a success the APK is handed to the package installer.
 * downLoadNewApp and installApk build the APK path the same way and must stay in step.
 */
package com.renvotec.goingnews.app.utils.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.app.service.UpdateService;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.kobais.common.Tool;

import java.io.File;

import org.simple.eventbus.EventBus;

@Deprecated
public class PushMsgManager {

    private static NotificationManager notificationManager;
    private static Notification notification;
    private static final int NOTIFICATION_ID = 1;

    /**
     * Broadcasts a MessageWrap with code 2000 to subscribers of the update tag.
     */
    public static void showPushMsgManager(boolean hasShow) {
        MessageWrap m = new MessageWrap(2000);
        EventBus.getDefault().post(m, "update_activity_event_tag");
        GoingNewsApplication application = GoingNewsApplication.getApplication();
    }

    /**
     * A separate thread is needed because getHttpDataUseCache blocks on the network; results come
     * back through mDownloadHandler.
     */
    public static void runDownLoadNewApp(final String apkUrl) {
        new Thread() {     // 开启线程下载
            public void run() {
                downLoadNewApp(apkUrl);
            }
        }.start();
    }

    private static void downLoadNewApp(String apkUrl){
        GoingNewsApplication application = GoingNewsApplication.getApplication();
        // A file already at this path is reused when the server's length and timestamp match,
        // which leads straight to installation without a transfer.
        String fileSavePath = application.getFileFolder() + application.getSysID() + "_GoingNews.apk";
        Tool.log().d("apk= " + apkUrl);
        NetUtils.getHttpDataUseCache(apkUrl,fileSavePath,mDownloadHandler);
    }




    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class.
     * That thread must have a Looper, such as the main thread, and download messages are handled
     * there.
     */
    private static final Handler mDownloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            Tool.log().d("download handler:" + msg.what);
            switch (msg.what) {
                case NetUtils.CANCEL_DOWNLOAD:
                case NetUtils.DOWNLOAD_FAILED:
                    // Failure and cancel both reset this flag on UpdateService before notifying
                    // subscribers.
                    UpdateService.downloadeOrNOt = false;
                    MessageWrap m = new MessageWrap(2001);
                    EventBus.getDefault().post(m, "update_activity_event_tag");
                    stopService();
                    break;

                case NetUtils.UPDATA_PROCESS:
                    // The notification is posted again only when one exists with a content view.
                    if (notification != null && notification.contentView != null) {
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }

                    MessageWrap m2 = new MessageWrap(2002);
                    // arg1 holds the percentage computed in NetUtils.
                    m2.setParam(msg.arg1);

                    EventBus.getDefault().post(m2, "update_activity_event_tag");

                    break;

                case NetUtils.ALREADY_DOWNLOAD:
                // A cache hit and a fresh download are handled alike: event 2003, stop the
                // service, then install.
                case NetUtils.UPDATA_PROCESS_SUCCESS:
                    UpdateService.downloadeOrNOt = false;
                    MessageWrap m3 = new MessageWrap(2003);
                    EventBus.getDefault().post(m3, "update_activity_event_tag");
                    stopService();
                    installApk();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Cancels the progress notification, then stops UpdateService through the application context.
     */
    private static void stopService() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }

        Context tContext = GoingNewsApplication.getApplication().getApplicationContext();

        if (tContext != null) {
            tContext.stopService(new Intent(tContext, UpdateService.class));
        }
    }

    private static void installApk() {
        GoingNewsApplication application = GoingNewsApplication.getApplication();
        if (application != null) {
            //下载完成进行相关逻辑操作
            String fileSavePath = application.getFileFolder() + application.getSysID() + "_GoingNews.apk";
            File apkFile = new File(fileSavePath);
            Tool.log().d("apkFile = " + fileSavePath);
            // Returns silently when the file is missing, so no installer is opened.
            if (!apkFile.exists()) {
                return;
            }
            // 通过Intent安装APK文件
            Intent i = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(application, "com.renvotec.goingnews.file_provider", apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else {
                uri = Uri.fromFile(apkFile);
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            application.startActivity(i);
        }
    }

}
