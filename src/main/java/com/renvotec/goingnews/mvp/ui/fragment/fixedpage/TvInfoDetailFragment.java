/*
 * Shows a horizontal list of organizations and a two-column grid of TV news items, with a single
 * video player in a fixed 16:9 card that plays the selected item and carries the selected
 * organization's watermark. initData builds both lists and the player, then asks the presenter for
 * data; updateUI replaces the lists, loads the first cover and watermark and autoplays when
 * visible. Clicking an item or an organization goes through startPlay, which releases any current
 * playback before starting again. Player state changes keep mCurPos and mLastPos in step and send
 * play-time reports through the presenter. Hiding, pausing or leaving the fragment always releases
 * the player and returns the activity to portrait.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.model.entity.tv.OrgInfo;
import com.renvotec.goingnews.mvp.model.entity.tv.TvData;
import com.renvotec.goingnews.mvp.model.entity.tv.TvInfoDetail;
import com.renvotec.goingnews.mvp.presenter.TvInfoDetailPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.TvInfoAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.TvOrgAdapter;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.RoundVideoView;
import com.renvotec.goingnews.mvp.ui.widget.plugs.MyVodControlView;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import timber.log.Timber;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * ================================================
 * 电视资讯详情的fragment，展示机构列表与电视资讯视频
 * ================================================
 */
public class TvInfoDetailFragment extends BaseFragment<TvInfoDetailPresenter>
        implements IView, MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener {
    public final static String TV_INFO_DETAIL_FRAGMENT_EVENT_TAG = "tv_info_detail_fragment_event_tag";

    /**
     * Location permissions checked in requestTvInfoDetail; when they are missing, the stored
     * application location is cleared rather than requested.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private RecyclerView mRecyclerView;
    private RecyclerView mTvInfoRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;

    protected RoundVideoView mVideoView;
    protected StandardVideoController mController;
    protected ErrorView mErrorView;
    protected PrepareView mPrepareView;
    protected CompleteView mCompleteView;
    private RelativeLayout mPlayerContainer;
    private RequestOptions myOptions;
    private ImageView mThumb;
    private ImageView mTvMark;
    private ImageView mute;
    private TvInfoAdapter mTvInfoAdapter;
    private TvOrgAdapter mTvOrgAdapter;
    private FrameLayout realPlayLayout;
    private RelativeLayout mEmptyDataLayout;
    /**
     * Milliseconds of playback to report on the next idle state; 0 means nothing is pending.
     */
    protected long lastPlayDuration = 0;
    /**
     * Full video length in milliseconds, captured on STATE_PLAYING and reported once on
     * completion.
     */
    protected long lastVideoDuration = 0;
    /**
     * Index in mArticles of the item loaded in the player, or -1 when the player is idle; mLastPos
     * keeps the index that reports refer to after mCurPos is reset.
     */
    protected int mCurPos = -1;
    protected int mLastPos = mCurPos;
    private TextView mTvInfoTip;
    private RelativeLayout mVideoItemLayout;
    private int mOrgSelectPos = 0;
    private int mTvInfoSelectPos = 0;
    protected boolean videoPlayError = false;
    /**
     * Read on STATE_PREPARED: true starts playback unmuted, false starts it muted.
     */
    protected boolean isUserPlay = true;

    private List<OrgInfo> mOrgInfos = new ArrayList<>();
    private List<TvInfoDetail> mArticles = new ArrayList<>();

    /**
     * Set when the fragment pauses while visible; the next requestTvInfoDetail call consumes it
     * and skips one request.
     */
    private boolean isCalledPause = false;

    private RequestOptions markOption;
    /**
     * Receives the watermark bitmap and sizes the mark view to three times the bitmap, e.g. a
     * 20x10 bitmap gives a 60x30 layout.
     */
    private CustomTarget customTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            int targetWidth = resource.getWidth() * 3;
            int targetHeight = resource.getHeight() * 3;
            ViewGroup.LayoutParams layoutParams = mTvMark.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            mTvMark.setLayoutParams(layoutParams);
            mTvMark.setImageBitmap(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            mTvMark.setImageDrawable(null);
        }
    };

    public static TvInfoDetailFragment newInstance() {
        TvInfoDetailFragment fragment = new TvInfoDetailFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_info_detail, container, false);
        mRecyclerView = rootView.findViewById(R.id.org_list);
        mTvInfoRecyclerView = rootView.findViewById(R.id.tv_info_list);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mEmptyDataLayout = rootView.findViewById(R.id.empty_data);
        mPlayerContainer = rootView.findViewById(R.id.fl_container);
        mPrepareView = rootView.findViewById(R.id.article_large_video);
        mTvMark = rootView.findViewById(R.id.tv_mark);
        mute = rootView.findViewById(R.id.mute);
        mTvInfoTip = rootView.findViewById(R.id.tv_info_tip);
        mVideoItemLayout = rootView.findViewById(R.id.video_item_layout);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The round-corner cover options must exist before any item click or updateUI loads a
        // thumbnail.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        myOptions = new RequestOptions().centerCrop()
                .transform(new GlideRoundTransform(10))
                .placeholder(R.mipmap.placeholder_long);
        // initRecyclerView must run before initVideoView, which hands mTvInfoAdapter to the state
        // listener for looking up reported items.
        initRecyclerView();
        initVideoView();

        requestTvInfoDetail(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment marks the pause, so a hidden fragment's next data request still
        // runs.
        if (getUserVisibleHint()) {
            isCalledPause = true;
        }
        releaseVideoView();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            startPlay(mTvInfoSelectPos);
        } else {
            releaseVideoView();
        }
    }

    protected void startPlay(int position) {
        // With no items there is nothing to play; any other position must be a valid index into
        // mArticles.
        if (mArticles.size() == 0) {
            return;
        }
        // Releasing first sends the idle report for the previous item while mCurPos still points
        // to it.
        if (mCurPos != -1) {
            releaseVideoView();
        }

        TvInfoDetail video = mArticles.get(position);
        // Items without a video URL hide the start button; the player is still given a URL and
        // started.
        ImageView startPlay = mPrepareView.findViewById(R.id.start_play);
        if (TextUtils.isEmpty(video.getVideoUrl())) {
            if (startPlay != null) {
                startPlay.setVisibility(View.GONE);
            }
            mVideoView.setUrl("error");
        } else {
            if (startPlay != null) {
                startPlay.setVisibility(View.VISIBLE);
            }
            mVideoView.setUrl(video.getVideoUrl());
        }
        // The prepare view is re-added as a private component on every start, because the player
        // was released and detached.
        mController.addControlComponent(mPrepareView, true);
        // The idle handler may already have detached the player; both removals make sure it has no
        // parent before it is added again.
        CommonUtils.removeViewFormParent(mVideoView);
        mPlayerContainer.removeView(mVideoView);

        // Index 0 puts the player beneath the container's other children, such as the watermark,
        // so they stay drawn over the video.
        mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();
        mCurPos = position;
    }

    protected void initVideoView() {
        mThumb = mPrepareView.findViewById(R.id.thumb);
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) mPlayerContainer.getLayoutParams();
        // The card is the screen width minus 32dp, at 16:9; for a 1080px screen at density 3 that
        // is 1080 - 96 = 984px wide and 984*9/16 = 553px high.
        int width = (int) DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dpToPixel(getContext(), 32);
        int height = width * 9 / 16;
        containerLayoutParams.width = width;
        containerLayoutParams.height = height;
        mPlayerContainer.setLayoutParams(containerLayoutParams);
        mPlayerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the card restarts the selected item, which also lets a released player
                // start again.
                startPlay(mTvInfoSelectPos);
            }
        });
        ImageView play = mPrepareView.findViewById(R.id.start_play);
        if (play != null) {
            // The start button is shrunk to 38dp and moved to the bottom-left corner, 12dp in from
            // each edge.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) play.getLayoutParams();
            layoutParams.width = DeviceUtils.dpToPixel(getContext(), 38);
            layoutParams.height = DeviceUtils.dpToPixel(getContext(), 38);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.leftMargin = DeviceUtils.dpToPixel(getContext(), 12);
            layoutParams.bottomMargin = DeviceUtils.dpToPixel(getContext(), 12);
            play.setBackgroundResource(R.mipmap.video_play_btn);
        }
        mVideoView = new RoundVideoView(getActivity());
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        realPlayLayout = (FrameLayout) mVideoView.getChildAt(0);

        initVideoView(mVideoView, mLinearLayoutManager, mTvInfoAdapter);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mTvOrgAdapter = new TvOrgAdapter(mOrgInfos);
        mTvOrgAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Only one organization is marked selected; its watermark replaces the current one
                // and the selected item restarts, so playback begins again under the new mark.
                mOrgSelectPos = position;
                for (int i = 0; i < mOrgInfos.size(); i++) {
                    if (i == position) {
                        mOrgInfos.get(i).setSelected(true);
                    } else {
                        mOrgInfos.get(i).setSelected(false);
                    }
                }
                // markOption is only created in updateUI, so this load relies on data having
                // arrived first.
                Glide.with(getContext()).asBitmap()
                        .load(mOrgInfos.get(mOrgSelectPos).getWatermark())
                        .apply(markOption)
                        .into(customTarget);
                mTvOrgAdapter.notifyDataSetChanged();
                startPlay(mTvInfoSelectPos);
            }
        });
        mRecyclerView.setAdapter(mTvOrgAdapter);

        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mTvInfoRecyclerView.setLayoutManager(mGridLayoutManager);
        mTvInfoAdapter = new TvInfoAdapter(mArticles);
        mTvInfoAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // A click counts as a user play, so the player starts unmuted when prepared.
                isUserPlay = true;
                mTvInfoSelectPos = position;
                TvInfoDetail tvInfoDetail = (TvInfoDetail) data;
                // The cover is only replaced when the item has one; otherwise the previous
                // thumbnail stays.
                if (!TextUtils.isEmpty(tvInfoDetail.getBigCoverUrl())) {
                    Glide.with(getContext())
                            .load(tvInfoDetail.getBigCoverUrl())
                            .apply(myOptions)
                            .into(mThumb);
                }
                startPlay(position);
            }
        });
        mTvInfoRecyclerView.setAdapter(mTvInfoAdapter);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        // Main-thread bus events with this tag are handed to CommonUtils, which decides what to
        // open.
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    protected void requestTvInfoDetail(boolean isRefresh) {
        // Skips exactly one request after a visible pause and clears the flag, so the following
        // call goes through.
        if (isCalledPause) {
            isCalledPause = false;
            return;
        }
        if (mPresenter == null)
            return;

        /* Permission */
        if (!Tool.perms().isLocationServiceOn()) {
            GoingNewsApplication.getApplication().setLocation(null);
        } else {
            if (!Tool.perms().isGranted(permissions)) {
                GoingNewsApplication.getApplication().setLocation(null);
            }
        }

        // The fragment's arguments must be set with this key before any request; newInstance sets
        // none. If the dashboard, its intent extra or its body is missing, no request is sent and
        // the loading state is left unchanged.
        HeaderDashboard tvDashboard = (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        if (tvDashboard != null && tvDashboard.getIntentExtra() != null && tvDashboard.getIntentExtra().getBody() != null) {
            IntentExtra intentExtra = tvDashboard.getIntentExtra();
            // The request path from the intent extra is appended to a fixed API base, and the
            // extra's body is sent with it.
            String url = "https://api.newsapp.example/api/" + intentExtra.getPath();
            IntentExtraBody body = intentExtra.getBody();
            mPresenter.requestTvInfoDetail(Message.obtain(this), isRefresh, url, body);
        }
    }

    @Override
    public TvInfoDetailPresenter obtainPresenter() {
        return new TvInfoDetailPresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
    }

    @Override
    public void showLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            //TODO 处理消息
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A manual pull-to-refresh clears any pending pause skip, so it always reaches the
        // presenter.
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    public void releaseVideoView() {
        if (mVideoView != null && getActivity() != null) {
            // The position is captured before release() so the idle handler can report it; a
            // paused player gives 0 because its time was already reported on pause. For example
            // 83,500 ms of playing time is reported as 83 s.
            lastPlayDuration = mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0;
            Timber.d("video## releaseVideoView lastPlayDuration: " + (lastPlayDuration / 1000));
            mVideoView.release();
            // Fullscreen is left and portrait forced so that releasing during landscape playback
            // returns the screen to the list layout.
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            }
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 切记：fragment 离开当前可视区域时，一定要释放掉视频播放器。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isAttached comes from the base fragment; only a hide while it is set releases the
        // player, and clearing it stops repeat releases.
        if (!isVisibleToUser && isAttached) {
            isAttached = false;
            releaseVideoView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void dataBuriedPoint(TvInfoDetail videoInfo, long pos) {
        /* Buried Point */
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        // Each report is a type "5" event with the item id, its video URL and the played time in
        // seconds, sent through the presenter.
        buriedPoint.setEventType("5");
        buriedPoint.setPageModule("normal");
        buriedPoint.setSources(videoInfo.getId());
        buriedPoint.setVagPlayDuration(pos);
        buriedPoint.setVagUrl(videoInfo.getVideoUrl());
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    public void updateUI(TvData tvData) {
        if (tvData == null) {
            return;
        }
        // The playing video is released while the old list still holds it, so its idle report
        // reads the right item and no old index is left for the new list.
        if (mCurPos != -1) {
            releaseVideoView();
        }
        mOrgInfos.clear();
        mArticles.clear();
        mTvInfoSelectPos = 0;
        mTvOrgAdapter.notifyDataSetChanged();
        mTvInfoAdapter.notifyDataSetChanged();
        List<OrgInfo> orgList = tvData.getOrganizationList();
        if (orgList == null || orgList.size() == 0) {
            return;
        }
        // The first incoming organization is marked selected before it is shown.
        orgList.get(0).setSelected(true);
        mOrgInfos.addAll(orgList);
        mTvOrgAdapter.notifyDataSetChanged();

        List<TvInfoDetail> tvInfoDetailList = tvData.getTvInfoDetailList();
        if (tvInfoDetailList == null || tvInfoDetailList.size() == 0) {
            // INVISIBLE rather than GONE keeps the player area's space when there are no items.
            mVideoItemLayout.setVisibility(View.INVISIBLE);
            mTvInfoTip.setVisibility(View.INVISIBLE);
            return;
        } else {
            mVideoItemLayout.setVisibility(View.VISIBLE);
            mTvInfoTip.setVisibility(View.VISIBLE);
        }

        mArticles.addAll(tvInfoDetailList);
        mTvInfoAdapter.notifyDataSetChanged();

        TvInfoDetail tvInfoDetail = mArticles.get(0);
        if (!TextUtils.isEmpty(tvInfoDetail.getBigCoverUrl())) {
            Glide.with(TvInfoDetailFragment.this)
                    .load(tvInfoDetail.getBigCoverUrl())
                    .apply(myOptions)
                    .into(mThumb);
        }

        // The watermark uses centerInside so the whole mark fits; customTarget then sets the view
        // to three times the bitmap size.
        markOption = new RequestOptions().centerInside().placeholder(R.mipmap.placeholder_long);
        Glide.with(TvInfoDetailFragment.this)
                .asBitmap()
                .load(orgList.get(0).getWatermark())
                .apply(markOption)
                .into(customTarget);

        // Autoplay only happens while the fragment is visible; otherwise onFragmentVisibleChange
        // starts play later.
        if (getUserVisibleHint()) {
            startPlay(0);
        }
    }

    public void onEmptyData(boolean isRefresh) {
        // true shows the empty-data layout, false hides it.
        if(isRefresh) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listener first updates the position bookkeeping, then reports by state: the idle state
     * reports time captured at release, the paused state reports the current position, and
     * completion reports the full length. For example, playing item 2 and pausing at 45,300 ms
     * sets mLastPos to 2 and reports 45 s; releasing then finds the player not playing, so the
     * idle report is skipped.
     */
    protected void initVideoView(VideoView videoView, LinearLayoutManager layoutManager, DefaultAdapter<TvInfoDetail> adapter) {
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //播放器释放后，记录上一个播放位置并重置当前位置
                if (playState == VideoView.STATE_IDLE) {
                    // An idle player is detached so that startPlay can add it back cleanly;
                    // mLastPos keeps the index for the report below.
                    CommonUtils.removeViewFormParent(videoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                } else if (playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    // On pause or completion mLastPos follows the current item, while mCurPos is
                    // kept so later releases still happen.
                    if (mCurPos != -1) {
                        mLastPos = mCurPos;
                    }
                }

                switch (playState) {
                    case VideoView.STATE_IDLE:
                        Timber.d("video## STATE_IDLE buried point duration: " + (lastPlayDuration / 1000));

                        TvInfoDetail lastVideoInfo = adapter.getItem(mLastPos);
                        // Only a non-zero captured time is reported, and it is reset so the same
                        // time is never sent twice.
                        if (lastPlayDuration != 0) {
                            dataBuriedPoint(lastVideoInfo, lastPlayDuration/1000);
                            lastPlayDuration = 0;
                        }
                        break;

                    case VideoView.STATE_PLAYING:
                        lastVideoDuration = videoView.getDuration();
                        Timber.d("video## STATE_PLAYING buried point lastVideoDuration: " + (lastVideoDuration / 1000));
                        break;

                    case VideoView.STATE_PAUSED:
                        lastPlayDuration = videoView.getCurrentPosition();
                        Timber.d("video## STATE_PAUSED buried point duration: " + (lastPlayDuration / 1000));

                        // The pause report uses the position at the moment of pausing, then clears
                        // it so the release that follows reports nothing.
                        TvInfoDetail lastVideoInfo2 = adapter.getItem(mLastPos);
                        dataBuriedPoint(lastVideoInfo2, lastPlayDuration/1000);
                        lastPlayDuration = 0;
                        break;

                    case VideoView.STATE_ERROR:
                        videoPlayError = true;
                        break;

                    case VideoView.STATE_PREPARING:
                        //上次播放出错时隐藏准备播放界面
                        if (videoPlayError && mPrepareView != null) {
                            mPrepareView.setVisibility(View.GONE);
                        }
                        break;

                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        Timber.d("video## STATE_PLAYBACK_COMPLETED buried point duration: " + (lastVideoDuration / 1000));

                        TvInfoDetail lastVideoInfo3 = adapter.getItem(mLastPos);
                        if (lastVideoDuration != 0) {
                            dataBuriedPoint(lastVideoInfo3, lastVideoDuration/1000);
                            lastVideoDuration = 0;
                        }
                        break;

                    case VideoView.STATE_PREPARED:
                        // A successful prepare clears the error flag and sets the mute state:
                        // unmuted for user plays, muted otherwise.
                        videoPlayError = false;
                        updateMuteStatus(videoView, mute, !isUserPlay);

                        mute.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The mute button toggles from the player's current state.
                                boolean isMute = videoView.isMute();
                                updateMuteStatus(videoView, mute, !isMute);
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        });

        // The controller gets error, complete, playback-control and gesture components; the
        // prepare view is added later in startPlay.
        mController = new StandardVideoController(getActivity());
        mErrorView = new ErrorView(getActivity());
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(getActivity());
        mController.addControlComponent(mCompleteView);
        VodControlView vodControlView = new VodControlView(getActivity());
        // The thin bottom progress bar is turned off for this card.
        vodControlView.showBottomProgress(false);
        mController.addControlComponent(vodControlView);
        mController.addControlComponent(new GestureView(getActivity()));
        // The controller does not follow device orientation; portrait is restored in
        // releaseVideoView, and the watermark moves in onConfigurationChanged.
        mController.setEnableOrientation(false);

        videoView.setVideoController(mController);
    }

    private void updateMuteStatus(VideoView videoView, ImageView mute, boolean isMute) {
        videoView.setMute(isMute);
        // The icon is chosen from the player's mute state as read back, not from the requested
        // value.
        if (videoView.isMute()) {
            mute.setImageResource(R.drawable.ic_video_mute);
        } else {
            mute.setImageResource(R.drawable.ic_video_un_mute);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the visible fragment moves the watermark, since the decor view is shared by the
        // whole window.
        if (getUserVisibleHint()) {
            adjustWatermarkPosition(newConfig.orientation);
        }
    }

    /**
     * Moves the watermark between the player container (portrait) and the window's decor view
     * (landscape, top-right, 11dp/12dp margins), keeping its size. Nothing changes when the mark
     * is already in the target parent.
     */
    private void adjustWatermarkPosition(int Orientation) {
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();

        if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTvMark.getParent() == decorView) {
                return;
            }
            // In portrait the mark sits in the RelativeLayout container, so its params are read as
            // RelativeLayout params and copied into FrameLayout params for the decor view.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvMark.getLayoutParams();
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            frameLayout.gravity = Gravity.TOP | Gravity.RIGHT;
            frameLayout.topMargin = DeviceUtils.dpToPixel(getContext(), 11);
            frameLayout.rightMargin = DeviceUtils.dpToPixel(getContext(), 12);

            mPlayerContainer.removeView(mTvMark);
            Log.e("tvtvtvtv", "decorView.addView(mTvMark, frameLayout)" + String.valueOf(mTvMark.getDrawable()));
            decorView.addView(mTvMark, frameLayout);
        } else {
            if (mTvMark.getParent() == mPlayerContainer) {
                return;
            }
            // Coming back from the decor view, the mark holds FrameLayout params; the size is kept
            // and it is pinned top-right in the container with the same margins.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvMark.getLayoutParams();
            RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
            relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.topMargin = DeviceUtils.dpToPixel(getContext(), 11);
            relativeLayout.rightMargin = DeviceUtils.dpToPixel(getContext(), 12);

            decorView.removeView(mTvMark);
            Log.e("tvtvtvtv", "mPlayerContainer.addView(mTvMark, relativeLayout)");
            mPlayerContainer.addView(mTvMark, relativeLayout);
        }
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void onFullScreen() {

    }

    @Override
    public void onGetLocation() {

    }
}
