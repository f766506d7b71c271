/*
 * Builds, posts and removes the media-style playback notification tied to a media session.
 * createNotification registers the channel on Android 8.0 and later, then assembles a notification
 * whose pause action, cancel button and swipe-away each send a media button intent through
 * MediaButtonReceiver. showNotification and hideNotification post and cancel under one fixed id,
 * so each new post replaces the one shown before.
 */
package com.renvotec.goingnews.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.renvotec.goingnews.R;

public class MusicNotificationManager {

    /**
     * Used both to register the channel and to build the notification; on Android 8.0 and later
     * the two have to match for the notification to be shown.
     */
    public static final String CHANNEL_ID = "music_channel";
    public static final String CHANNEL_NAME = "Music Channel";
    /**
     * Shared by show and hide, so at most one notification from this class is visible at a time.
     */
    public static final int NOTIFICATION_ID = 101;

    public static Notification createNotification(Context context, MediaSessionCompat.Token token, String title) {

        // 创建通知渠道（仅在 Android 8.0 以上需要）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel id that already exists does not fail, so this step can run on
            // every build.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // 创建构建通知的 Builder 对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // 设置通知的样式为媒体样式
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(token)
                .setShowActionsInCompactView(0)
                .setShowCancelButton(true)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)));

        // 设置通知的属性
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                // the cancel button shows only before Android 5; from then on swiping the notification away cancels
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP));

        // 设置通知的操作按钮
        builder.addAction(new NotificationCompat.Action(R.mipmap.audio_pause,
                "Pause",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context, PlaybackStateCompat.ACTION_PAUSE)));

        // The pause action is the only action added, which makes it index 0 for
        // setShowActionsInCompactView and keeps it in the collapsed view.
        return builder.build();
    }

    /**
     * Posting again with NOTIFICATION_ID replaces the current notification, which is how an
     * updated one reaches the user.
     */
    public static void showNotification(Context context, Notification notification) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Removes whatever is posted under NOTIFICATION_ID and does nothing if nothing is shown.
     */
    public static void hideNotification(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.cancel(NOTIFICATION_ID);
    }

}
