/*
 * Base fragment that wires a VideoView embedded in a list to a standard controller and reports how
 * long each video was watched. The state listener tracks the playing adapter position (mCurPos)
 * and the last one played (mLastPos), and detaches the view when idle. On pause, completion or
 * idle it passes the article at mLastPos and a seconds value to the subclass's dataBuriedPoint.
 * When a video is prepared it shows a mute toggle in the current item. initVideoView must run
 * before playback so that the listener and controller are installed.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;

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

public abstract class BaseVideoFragment<P extends IPresenter> extends BaseLocationCheckFragment<P>{
    protected StandardVideoController mController;
    protected ErrorView mErrorView;
    protected CompleteView mCompleteView;
    protected PrepareView prepareView;
    /**
     * Held in milliseconds and divided by 1000 before reporting, so 12500 ms becomes 12 s; it is
     * reset to 0 after each report.
     */
    protected long lastPlayDuration = 0;
    /**
     * Total video length in milliseconds, taken when playback starts, reported once on completion
     * and then cleared.
     */
    protected long lastVideoDuration = 0;
    protected int mCurPos = -1; // index of current play video position
    /**
     * Field initializers run in order, so this starts at -1, copied from mCurPos.
     */
    protected int mLastPos = mCurPos; // index of previous play video position
    /**
     * Set on STATE_ERROR and cleared on STATE_PREPARED, so the prepare view is hidden only while a
     * retry prepares.
     */
    protected boolean videoPlayError = false;
    /**
     * When false, a prepared video starts muted.
     */
    protected boolean isUserPlay = false;

   /**
    * linearLayoutManager locates the on-screen item for mCurPos, and adapter supplies the article
    * at mLastPos for reporting.
    */
   protected void initVideoView(final VideoView videoView,  final LinearLayoutManager linearLayoutManager, final DefaultAdapter<ArticleInfo> adapter) {
       // Listening to video state change
       videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
           @Override
           public void onPlayStateChanged(int playState) {
               //When player is idle, remove videoView from its parent, keep mCurPos as mLastPos and reset mCurPos
               if(playState == VideoView.STATE_IDLE){
                   CommonUtils.removeViewFormParent(videoView);
                   mLastPos = mCurPos;
                   mCurPos = -1;
               } else if((playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED) && mCurPos != -1){ // when video paused or play video completed
                   mLastPos = mCurPos;
               }
               // The switch runs after the position bookkeeping above, so each reporting case
               // reads mLastPos as already updated for this state.
               switch (playState) {
                   case VideoView.STATE_IDLE:
                       Timber.d("video## STATE_IDLE buried point duration: "+ lastPlayDuration/1000);
                       // mLastPos here is the position that was just moved out of mCurPos.
                       ArticleInfo articleInfo1 = adapter.getItem(mLastPos);
                       if (lastPlayDuration != 0) {
                           dataBuriedPoint(articleInfo1, lastPlayDuration/1000);
                           lastPlayDuration = 0;
                       }
                       break;
                   case VideoView.STATE_PREPARING:
                       // hide the prepare view when retrying after an error
                       if (videoPlayError && prepareView != null) {
                           prepareView.setVisibility(View.GONE);
                       }
                       break;
                   case VideoView.STATE_PREPARED:
                       videoPlayError = false;
                       // If the item is off screen or lacks the layout, the listener returns early
                       // and no mute button is set up.
                       View itemView = linearLayoutManager.findViewByPosition(mCurPos);
                       if (itemView == null) {
                           return;
                       }
                       RelativeLayout videoItemLayout = (RelativeLayout) itemView.findViewById(R.id.video_item_layout);
                       if (videoItemLayout == null) {
                           return;
                       }
                       final ImageView mute = (ImageView) videoItemLayout.findViewById(R.id.mute);
                       // muted unless the user started playback
                       updateMuteStatus(videoView, mute, !isUserPlay);
                       mute.setVisibility(View.VISIBLE);
                       // Each prepare installs a new listener on the button, replacing the
                       // previous one; a click flips whatever mute state the player currently
                       // reports.
                       mute.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               boolean isMute = videoView.isMute();
                               updateMuteStatus(videoView, mute, !isMute);
                           }
                       });
                       break;
                   case VideoView.STATE_PLAYING:
                       // Read on every STATE_PLAYING, so resuming after a pause refreshes the
                       // value before completion uses it.
                       lastVideoDuration = videoView.getDuration();
                       Timber.d("video## STATE_PLAYING buried point lastVideoDuration: "+ lastVideoDuration/1000);
                       break;
                   case VideoView.STATE_PAUSED:
                       // For example, 45900 ms is reported as 45; the value is then cleared so the
                       // following idle does not report it again.
                       lastPlayDuration = videoView.getCurrentPosition();
                       Timber.d("video## STATE_PAUSED buried point duration: "+ lastPlayDuration/1000);
                       ArticleInfo articleInfo = adapter.getItem(mLastPos);
                       dataBuriedPoint(articleInfo, lastPlayDuration/1000);
                       lastPlayDuration = 0;
                       break;
                   case VideoView.STATE_PLAYBACK_COMPLETED:
                       Timber.d("video## STATE_PLAYBACK_COMPLETED buried point duration: "+ lastVideoDuration/1000);
                       ArticleInfo articleInfo3 = adapter.getItem(mLastPos);
                       // Zero means the length was never captured or was already reported, so a
                       // repeated completion sends nothing.
                       if (lastVideoDuration != 0) {
                           dataBuriedPoint(articleInfo3, lastVideoDuration/1000);
                           lastVideoDuration = 0;
                       }
                       break;
                   case VideoView.STATE_ERROR:
                       videoPlayError = true;
                       break;
               }
           }
       });

       // getActivity() must be non-null, so call this while the fragment is attached; the
       // components are added to a single controller, which is then attached to the view.
       mController = new StandardVideoController(getActivity());
       mErrorView = new ErrorView(getActivity());
       mController.addControlComponent(mErrorView);
       mCompleteView = new CompleteView(getActivity());
       mController.addControlComponent(mCompleteView);
       VodControlView vodControlView = new VodControlView(getActivity());
       //Hidden the bottom progress bar of VodControlView
       vodControlView.showBottomProgress(false);
       mController.addControlComponent(vodControlView);
       mController.addControlComponent(new GestureView(getActivity()));
       //Disable to automatically rotate the screen
       mController.setEnableOrientation(false);
       videoView.setVideoController(mController);
   }

    /**
     * Upload data for behavioral data
     * @param articleInfo   data entity
     * @param duration      Video playback duration,s
     */
    protected abstract void dataBuriedPoint(ArticleInfo articleInfo, long duration);

    /**
     * Sets the requested state, then reads it back from the player, so the icon matches what the
     * player actually reports.
     */
    private void updateMuteStatus(VideoView videoView, ImageView mute, boolean a) {
        // set video mute or not
        videoView.setMute(a);
        if (videoView.isMute()) {
            mute.setImageResource(R.drawable.ic_video_mute);
        } else {
            mute.setImageResource(R.drawable.ic_video_un_mute);
        }
    }
}
