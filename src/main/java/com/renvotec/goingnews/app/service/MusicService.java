/*
 * Foreground service that plays one audio stream through the static MediaPlayerManager and exposes
 * it through a MediaSession. onCreate builds the session and its callback before any command
 * arrives, so onStartCommand can pass the session token to the notification. A play command starts
 * the player, enters the foreground and shows the floating menu; any other intent is treated as a
 * media button. The service stops itself when the track completes or the session receives stop,
 * and onDestroy then releases the player, notification, menu and session together.
 */
package com.renvotec.goingnews.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.media.session.MediaButtonReceiver;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.app.utils.MediaPlayerManager;
import com.renvotec.goingnews.app.utils.MusicNotificationManager;

/**
 * 播放文章音频: INIT_ACTION_PLAY 播放 AUDIO_URL 并显示标题为 AUDIO_TITLE 的通知;
 * 通知的暂停/关闭经媒体按键交给 MediaSession 处理
 */
public class MusicService extends Service {

    public static final String INIT_ACTION_PLAY = "INIT_ACTION_PLAY";
    public static final String AUDIO_URL = "AUDIO_URL";
    public static final String AUDIO_TITLE = "AUDIO_TITLE";

    private MediaSessionCompat mMediaSession;
    /**
     * Records whether a play command has already put the service in the foreground.
     */
    private boolean mInForeground;

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaSession = new MediaSessionCompat(this, "MusicService");
        // Play and pause act on the same shared player that the floating menu toggles; stop ends
        // the service, and onDestroy does the cleanup.
        mMediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                MediaPlayerManager.startPlay();
            }

            @Override
            public void onPause() {
                MediaPlayerManager.pausePlay();
            }

            @Override
            public void onStop() {
                stopSelf();
            }
        });
        // the session passes a media key on to the callback only for the actions its playback state declares
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP).build());
        // The session must be active for media buttons to reach it.
        mMediaSession.setActive(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && INIT_ACTION_PLAY.equals(intent.getAction())) {
            String url = intent.getStringExtra(AUDIO_URL);
            if (!TextUtils.isEmpty(url)) {
                // The completion listener stops the service once the track ends, which leads to
                // the cleanup in onDestroy.
                MediaPlayerManager.startPlay(url, this, mp -> stopSelf());
                // in the foreground, so that the media keys may start it again (startForegroundService)
                startForeground(MusicNotificationManager.NOTIFICATION_ID, MusicNotificationManager.createNotification(
                        this, mMediaSession.getSessionToken(), intent.getStringExtra(AUDIO_TITLE)));
                mInForeground = true;
                // the floating audio menu that Main/ArticleDetail show and hide while it plays
                GoingNewsApplication.getApplication().getFloatDialog().setPlaying(true);
                GoingNewsApplication.getApplication().getFloatDialog().show();
            }
        } else {
            // a media key may start this service in the foreground while nothing is playing
            if (!mInForeground) {
                startForeground(MusicNotificationManager.NOTIFICATION_ID, MusicNotificationManager.createNotification(
                        this, mMediaSession.getSessionToken(), null));
            }
            // Turns a media-button intent into onPlay, onPause or onStop on the callback set in
            // onCreate.
            MediaButtonReceiver.handleIntent(mMediaSession, intent);
            if (!mInForeground) {
                // Without an earlier play command there is nothing to keep running, so the
                // temporary foreground start ends right after the key is handled.
                stopSelf();
            }
        }
        // The service is not restarted after its process is killed, since no url would be left to
        // play.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player is released first so the sound stops, then the notification and floating menu
        // go, and the session is released last.
        MediaPlayerManager.destroyInstance();
        MusicNotificationManager.hideNotification(this);
        GoingNewsApplication.getApplication().getFloatDialog().setPlaying(false);
        GoingNewsApplication.getApplication().getFloatDialog().hide();
        mMediaSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
