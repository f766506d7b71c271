/*
 * Manages one process-wide MediaPlayer held in a static field that every static method here
 * shares. A caller loads a track in one of two ways. The three-argument startPlay starts playback
 * as soon as asynchronous preparation finishes and reports the end through the listener it is
 * given. initMediaPlayer only prepares the track and sends preparation, completion and seek
 * completion as messages to a Handler, so the caller decides when to call the no-argument
 * startPlay. Position, duration and time queries read the same player and return 0, false or
 * "00:00" before one exists. destroyInstance releases it, and the next load creates a fresh
 * player.
 */
package com.renvotec.goingnews.app.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaPlayerManager {

    private static boolean isPause;
    private static MediaPlayerManager mediaPlayerManager;
    /**
     * Created lazily by either loading method and reused for every later track; destroyInstance
     * releases it and sets it back to null.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * The "what" codes of the messages that initMediaPlayer sends to the caller's Handler.
     */
    public static final int MSG_WHAT_PREPARED = 10;
    public static final int MSG_WHAT_COMPLETED = 11;
    public static final int MSG_WHAT_SEEK_COMPLETED = 12;
    /**
     * Starts at 100 and is overwritten only by buffering updates, so it keeps the last track's
     * value until the new source reports.
     */
    private static int hasBufferedPercent = 100;

    private MediaPlayerManager() {
    }


    /**
     * Synchronized so that two threads cannot each create an instance; all player state lives in
     * static fields, so the instance carries none of its own.
     */
    public static synchronized MediaPlayerManager getInstance() {
        if (mediaPlayerManager == null) {
            mediaPlayerManager = new MediaPlayerManager();
        }
        return mediaPlayerManager;
    }


    public static void startPlay(final String path, final Context context, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset returns the reused player to the idle state, which is what makes setDataSource
            // legal even while an earlier track is prepared or playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Preparation runs in the background, so playback begins only in the prepared callback
            // below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    mediaPlayer.seekTo(0);
                }
            });
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure such as an unreadable path is reported as a completion, posted to
            // the main looper.
            if (onCompletionListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> onCompletionListener.onCompletion(mediaPlayer));
            }
        }
    }


    /**
     * Prepares the path without starting it; the caller starts playback once MSG_WHAT_PREPARED
     * arrives. mHandler receives this player's events until another source is loaded.
     */
    public static void initMediaPlayer(final String path, final Context context, final Handler mHandler) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.seekTo(0);
                    // The seekTo(0) just before this goes through the seek listener set below, so
                    // MSG_WHAT_SEEK_COMPLETED can follow MSG_WHAT_PREPARED.
                    Message.obtain(mHandler, MSG_WHAT_PREPARED).sendToTarget();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Message.obtain(mHandler, MSG_WHAT_COMPLETED).sendToTarget();
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    Message.obtain(mHandler, MSG_WHAT_SEEK_COMPLETED).sendToTarget();
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Only stores the value; callers poll it through getHasBufferedPercent.
                    hasBufferedPercent = percent;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The Handler sees a setup failure as MSG_WHAT_COMPLETED, the same as a track that has
            // ended.
            Message.obtain(mHandler, MSG_WHAT_COMPLETED).sendToTarget();
        }
    }

    /**
     * Starts or resumes a prepared player; when it is already playing, only the pause flag is
     * cleared and the track does not restart.
     */
    public static void startPlay() {
        if (mediaPlayer == null) return;
        if (!mediaPlayer.isPlaying()) {
            isPause = false;
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            isPause = false;
        }
    }

    /**
     * Description 取缓冲进度
     */
    public static int getHasBufferedPercent() {
        return hasBufferedPercent;
    }

    /**
     * Description 定位到进度并开始播放
     *
     * @param p 指定播放的位置，单位毫秒
     */
    public static void setPosition(int p) {
        if (mediaPlayer == null) return;
        // start follows the seek directly, so a paused track resumes from p.
        mediaPlayer.seekTo(p);
        mediaPlayer.start();
    }

    public static int getDuration() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getDuration();
    }

    /**
     * Description 当前进度总时长
     */
    public static String getDurationTime() {
        int du = getDuration();
        return TimeUtils.convertMillsToDate(du, "mm:ss");
    }

    /**
     * Description 当前进度时间
     */
    public static String getProgressTime() {
        if (mediaPlayer == null) return "00:00";
        int du = mediaPlayer.getCurrentPosition();
        return TimeUtils.convertMillsToDate(du, "mm:ss");
    }

    public static int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getCurrentPosition();
    }

    public static void pausePlay() {
        if (mediaPlayer == null) return;
        mediaPlayer.pause();
        isPause = true;
    }

    public static boolean isPlaying() {
        if (mediaPlayer == null) return false;
        return mediaPlayer.isPlaying();
    }


    /**
     * Releases the native player and nulls the field, so the getters fall back to their defaults
     * and the next load builds a new player.
     */
    public static void destroyInstance() {

        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPause = false;
    }
}
