/*
 * Plays one shared VideoView inside a list of articles, moving it into the row being played.
 * initVideoView attaches the state listener and the controller, and it must run before startPlay,
 * which adds the row's prepare view to that controller. startPlay moves the view into a row and
 * registers it under the tag "video_list". releaseVideoView tears it down and records the position
 * reached. The state listener keeps the current and previous row positions and reports watch time
 * in whole seconds through dataBuriedPoint: a pause reports the position reached, completion
 * reports the full duration, and idle reports the position captured at release.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;

import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IPresenter;

import timber.log.Timber;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public abstract class BaseVideoActivity<P extends IPresenter> extends BaseLocationCheckActivity<P> {

    protected ErrorView mErrorView;

    protected CompleteView mCompleteView;

    protected StandardVideoController mController;

    protected  PrepareView prepareView;

    /**
     * Milliseconds played. It is zeroed after each report, so a pause that has already been
     * reported is not reported again when the view goes idle.
     */
    protected  long lastPlayDuration = 0;
    /**
     * Total video length in milliseconds, captured when playback starts and reported once on
     * completion.
     */
    protected  long lastVideoDuration = 0;

    /**
     * 当前正在播放的位置
     */
    protected  int mCurPos = -1;

    /**
     * 上次播放的位置
     */
    protected int mLastPos = -1;

    /**
     * Set by an error and cleared once the view is prepared. While it is set, the preparing state
     * hides the prepare view.
     */
    protected boolean videoPlayError = false;

    /**
     * When false, the prepared state starts the video muted.
     */
    protected boolean isUserPlay = false;

    protected void initVideoView(final VideoView videoView, final LinearLayoutManager linearLayoutManager, final DefaultAdapter<ArticleInfo> adapter) {

        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoViewManager释放，重置状态
                if (playState == VideoView.STATE_IDLE) {
                    // Idle means the manager released the view. Moving mCurPos into mLastPos
                    // before the switch below means the idle and pause reports look up the row
                    // that was just playing.
                    CommonUtils.removeViewFormParent(videoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                } else if(playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED){
                    // The guard keeps a pause or completion after a reset from overwriting
                    // mLastPos with -1.
                    if (mCurPos != -1) {
                        mLastPos = mCurPos;
                    }
                }

                ArticleInfo item;
                switch (playState) {
                    case VideoView.STATE_PLAYING:
                        lastVideoDuration = videoView.getDuration();
                        Timber.d("video## STATE_PLAYING buried point lastVideoDuration: " + lastVideoDuration / 1000);
                        break;
                    case VideoView.STATE_ERROR:
                        videoPlayError = true;
                        break;
                    case VideoView.STATE_PREPARING:
                        if (videoPlayError && prepareView != null) {
                            prepareView.setVisibility(View.GONE);
                        }
                        break;
                    case VideoView.STATE_PAUSED:
                        // For example, a pause at 45,300 ms reports 45 seconds for the row at
                        // mLastPos.
                        lastPlayDuration = videoView.getCurrentPosition();

                        Timber.d("video## STATE_PAUSED buried point duration: " + lastPlayDuration / 1000);
                        item = adapter.getItem(mLastPos);
                        dataBuriedPoint(item, lastPlayDuration / 1000);
                        lastPlayDuration = 0;
                        break;
                    case VideoView.STATE_BUFFERING:

                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:

                        Timber.d("video## STATE_PLAYBACK_COMPLETED buried point duration: " + lastVideoDuration / 1000);
                        item = adapter.getItem(mLastPos);
                        // Reports the duration captured at the start of playback, then zeroes it
                        // so the report happens only once.
                        if (lastVideoDuration != 0) {
                            dataBuriedPoint(item, lastVideoDuration / 1000);
                            lastVideoDuration = 0;
                        }
                        break;
                    case VideoView.STATE_BUFFERED:

                        break;
                    case VideoView.STATE_IDLE:
                        Timber.d("video## STATE_IDLE buried point duration: " + lastPlayDuration / 1000);
                        item = adapter.getItem(mLastPos);
                        // This reports the position that releaseVideoView captured. Zero means it
                        // was already reported by a pause, or that nothing was captured.
                        if (lastPlayDuration != 0) {
                            dataBuriedPoint(item, lastPlayDuration / 1000);
                            lastPlayDuration = 0;
                        }
                        break;
                    case VideoView.STATE_START_ABORT:
                        break;
                }

                // Prepared clears the error flag and wires up the mute icon of the row at mCurPos.
                // It returns quietly if that row is not laid out.
                if (playState == VideoView.STATE_PREPARED) {
                    videoPlayError = false;
                    View itemView = linearLayoutManager.findViewByPosition(mCurPos);
                    if (itemView == null) {
                        return;
                    }
                    ViewGroup videoItemLayout = itemView.findViewById(R.id.video_item_layout);
                    if (videoItemLayout == null) {
                        return;
                    }
                    final ImageView mute =  videoItemLayout.findViewById(R.id.mute);
                    updateMuteStatus(videoView,mute,!isUserPlay);
                    mute.setVisibility(View.VISIBLE);
                    mute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips the view's actual mute state, and the icon then
                            // follows it.
                            boolean isMute = videoView.isMute();
                            updateMuteStatus(videoView,mute,!isMute);
                        }
                    });
                }

            }
        });
        //创建播放器控制器
        mController = new StandardVideoController(this);

        //错误界面
        mErrorView = new ErrorView(this);
        // The error and completion views are kept in fields so that subclasses can reach them
        // after setup.
        mController.addControlComponent(mErrorView);
        //播放完成界面
        mCompleteView = new CompleteView(this);
        mController.addControlComponent(mCompleteView);
        //点播底部控制条
        VodControlView vodControlView = new VodControlView(this);
        //不显示底部进度条
        vodControlView.showBottomProgress(false);
        mController.addControlComponent(vodControlView);
        //滑动控制视图
        GestureView mGestureControlView = new GestureView(this);
        mController.addControlComponent(mGestureControlView);

        //关闭根据屏幕方向自动切换全屏
        mController.setEnableOrientation(false);

        videoView.setVideoController(mController);
    }


    /**
     * Does nothing for an empty list or for the row that is already playing, and releases any
     * other row first. Each return before the end leaves mCurPos unchanged.
     */
    protected void startPlay(VideoView videoView, LinearLayoutManager linearLayoutManager, List<ArticleInfo> list, int position) {
        if (list.size() == 0) {
            return;
        }
        if (mCurPos == position) return;
        if (mCurPos != -1) {
            releaseVideoView(videoView);
        }

        ArticleInfo articleInfo = list.get(position);

        View itemView = linearLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        RelativeLayout videoItemLayout = itemView.findViewById(R.id.video_item_layout);
        if (videoItemLayout == null) {
            return;
        }
        FrameLayout flContainer = videoItemLayout.findViewById(R.id.fl_container);
        if (flContainer == null) {
            return;
        }

        // Looked up again on every call because each row has its own prepare view. The error-state
        // handling uses whichever one was attached last.
        prepareView =  flContainer.findViewById(R.id.article_large_video);//每次播放视频时，重新获取PrepareView
        ImageView thumb = prepareView.findViewById(R.id.start_play);
        if (TextUtils.isEmpty(articleInfo.getVideoUrl())) {
            if (thumb != null) {
                thumb.setVisibility(View.GONE);
            }

            // An article without a URL gets the placeholder "error" and no play button.
            videoView.setUrl("error");
        } else {
            if (thumb != null) {
                thumb.setVisibility(View.VISIBLE);
            }

            videoView.setUrl(articleInfo.getVideoUrl());

        }
        mController.addControlComponent(prepareView, true);

        // A view that still has a parent cannot be added to another, so the shared player is
        // detached from its previous row first.
        CommonUtils.removeViewFormParent(videoView);

        ((FrameLayout) itemView.findViewById(R.id.fl_container)).addView(videoView, 0);
        //播放之前将VideoView添加到VideoViewManager以便在别的页面也能操作它
        VideoViewManager.instance().add(videoView, "video_list");

        videoView.start();

        // Set only after start, so early exits above never mark a row as playing.
        mCurPos = position;
    }

    /**
     * Captures the position before release, so the idle callback that follows can report it. It
     * then leaves full screen, forces portrait and clears mCurPos.
     */
    protected void releaseVideoView(VideoView videoView) {
        lastPlayDuration = videoView.getCurrentPosition();
        Timber.d("video## releaseVideoView lastPlayDuration: " + lastPlayDuration / 1000);
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        VideoViewManager.instance().releaseByTag("video_list");
        mCurPos = -1;
    }

    /**
     * The icon is chosen from isMute() after the change, so it shows the state the view actually
     * has.
     */
    private void updateMuteStatus(VideoView videoView,ImageView mute, boolean isMute) {

        videoView.setMute(isMute);
        if (videoView.isMute()) {
            mute.setImageResource(R.drawable.ic_video_mute);
        } else {
            mute.setImageResource(R.drawable.ic_video_un_mute);
        }
    }

    /**
     * The duration is in whole seconds, truncated from milliseconds by integer division.
     */
    protected abstract void dataBuriedPoint(ArticleInfo item, long duration);
}
