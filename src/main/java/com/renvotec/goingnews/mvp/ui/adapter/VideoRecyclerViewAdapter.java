/*
 * Binds a list of ArticleInfo video entries into item_video rows, each with a rounded cover inside
 * the player's prepare view, a title, a release time, a column badge, and like and share counts.
 * onBindViewHolder fills each VideoHolder from the list and sets click handlers: one posts a
 * praise event on EventBus, one opens the share screen, and one posts an intent event for the
 * column. The holder stores its bound position in mPosition, and its own onClick uses that to
 * report player-container taps and whole-item taps to the two listener fields. addData appends to
 * the same list the constructor received, so the caller and the adapter share that list.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.VideoListActivity;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.CircleRoundDrawable;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import java.util.List;

import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

import xyz.doikki.videocontroller.component.PrepareView;

public class VideoRecyclerViewAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<VideoRecyclerViewAdapter.VideoHolder> {
    /**
     * Held by reference, not copied: addData adds to it and getVideosList returns this same
     * instance, so outside edits show up at the next bind or count.
     */
    private List<ArticleInfo> videos;
    /**
     * Read when a holder is constructed as well as on click, so it must be set before the
     * RecyclerView creates holders for the player container to get a click handler.
     */
    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * Like the child listener, it is checked in VideoHolder's constructor, so the whole-item click
     * is only wired for holders created after it is set.
     */
    private OnVideoItemClickListener mOnVideoItemClickListener;
    /**
     * Only its hashCode is used; it is stamped onto each praise event this adapter posts.
     */
    private Object object;

    public VideoRecyclerViewAdapter(Context context, List<ArticleInfo> videos, Object object) {
        this.videos = videos;
        this.object = object;
    }

    /**
     * Returns the live backing list, not a copy, so edits to it still need a matching notify call
     * on this adapter.
     */
    public List<ArticleInfo> getVideosList() {
        return videos;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing the parent
        // still lets the root's layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new VideoHolder(view);

    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        final ArticleInfo videoBean = videos.get(position);
        // Center-crops the cover, rounds it with GlideRoundTransform(10) and shows the long
        // placeholder while it loads.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(10))
                .placeholder(R.mipmap.placeholder_long);
        // No request is made for an empty URL, and the thumbnail then keeps the drawable it
        // already holds.
        if (!TextUtils.isEmpty(videoBean.getBigCoverUrl())) {
            Glide.with(holder.mThumb.getContext())
                    .load(videoBean.getBigCoverUrl())
                    .apply(options)
                    .into(holder.mThumb);
        }
        holder.mTitle.setText(videoBean.getTitle());
        // The mute icon is hidden on every bind, whatever the layout sets.
        holder.mMute.setVisibility(View.GONE);
        holder.favNum.setText(CommonUtils.handleSocialNum(videoBean.getLikeNum()));
        ThemeUtil.setViewDrawableTintByTheme(holder.mFav);
        ThemeUtil.setViewDrawableTintByTheme(holder.mShare);
        holder.shareNum.setText(CommonUtils.handleSocialNum(videoBean.getShareNum()));
        // 文章发布时间
        holder.publishTimeIcon.setVisibility(View.GONE);
        // The release time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as the
        // friendly string FriendlyTimeTool returns; an empty time leaves the text as it was.
        if (!TextUtils.isEmpty(videoBean.getReleaseTime())) {
            String timeDisplay = FriendlyTimeTool.getTimeDisplay(holder.publishTime.getContext().getApplicationContext(),
                    videoBean.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            holder.publishTime.setText(timeDisplay);
        }
        // 栏目图标、栏目名称
        final TypeAttribute typeAttribute = videoBean.getTypeAttribute();
        // The badge shows only when the article has a TypeAttribute; tapping it passes that
        // attribute to CommonUtils.postIntentEvent.
        holder.dashboardLayout.setVisibility(typeAttribute != null ? View.VISIBLE : View.GONE);
        if (typeAttribute != null) {
            // Circular placeholder for the round column logo, matching the circle crop applied to
            // the loaded image.
            CircleRoundDrawable placeHolder = new CircleRoundDrawable(holder.dashboardIconIv.getContext(), R.mipmap.placeholder_small);
            Glide.with(holder.dashboardIconIv.getContext())
                    .load(typeAttribute.getTypeLogo())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(placeHolder)
                            .circleCrop())
                    .into(holder.dashboardIconIv);
            holder.dashboardNameTv.setText(typeAttribute.getTypeName());
            holder.dashboardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.postIntentEvent(typeAttribute);
                }
            });
        }
        // Saved so VideoHolder.onClick can find this row's article; it holds the position from the
        // latest bind.
        holder.mPosition = position;
        ThemeUtil.setViewDrawableTintByTheme(holder.mFav);
        ThemeUtil.setViewDrawableTintByTheme(holder.mShare);
        // Only an isLike of exactly 1 counts as liked, and any other value shows the unchecked
        // state; both the checked flag and the background are set on every bind because holders
        // are recycled.
        if (videoBean.getIsLike() == 1) {
            // 已喜欢
            holder.mFav.setChecked(true);
            holder.mFav.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.fav_checked));
        } else {
            // 未喜欢
            holder.mFav.setChecked(false);
            holder.mFav.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.fav_normal));
        }
        // Only posts a request; it does not toggle mFav or change favNum itself.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries content type article, the position captured at bind, the
                // article id, a timestamp and the owner's hash code.
                MessageWrap<PraiseEventData> messageWrap = new MessageWrap<>(7000);
                PraiseEventData praiseEventData = new PraiseEventData();
                praiseEventData.setContentType("article");
                praiseEventData.setPosition(position);
                // The direction comes from the current checkbox state: an unchecked row at
                // position 3 posts praise 1 for position 3, and a checked one posts -1.
                if (!holder.mFav.isChecked()) {
                    praiseEventData.setPraise(1);
                } else {
                    praiseEventData.setPraise(-1);
                }
                praiseEventData.setSourcesId(videoBean.getId());
                messageWrap.setParam(praiseEventData);
                messageWrap.setEventTimeMillis(System.currentTimeMillis());
                messageWrap.setHashCode(object.hashCode());
                // The tag depends on the host Context: a VideoListActivity gets the activity tag
                // and any other context gets the fragment tag, so only subscribers under that tag
                // receive the event.
                if (holder.praiseLayout.getContext() instanceof VideoListActivity) {
                    EventBus.getDefault().post(messageWrap, "video_list_activity_event_tag");
                } else {
                    EventBus.getDefault().post(messageWrap, "video_list_fragment_event_tag");
                }
            }
        });
        // 启动分享
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the id, title, both covers, summary, source, release time, column and
                // intent fields into the HeaderDashboard that showShareActivity takes.
                HeaderDashboard dashboard = new HeaderDashboard();
                dashboard.setId(videoBean.getId());
                dashboard.setTitle(videoBean.getTitle());
                dashboard.setSmallCoverUrl(videoBean.getSmallCoverUrl());
                dashboard.setBigCoverUrl(videoBean.getBigCoverUrl());
                dashboard.setSummary(videoBean.getSummary());
                dashboard.setSource(videoBean.getSource());
                dashboard.setReleaseTime(videoBean.getReleaseTime());
                dashboard.setTypeAttribute(videoBean.getTypeAttribute());
                dashboard.setIntentExtra(videoBean.getIntentExtra());
                dashboard.setIntentActivity(videoBean.getIntentActivity());
                ActivityUtils.showShareActivity(holder.itemView.getContext(), dashboard);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * New items are appended to the shared list, so list must be non-null; they are reported as
     * inserted from the old size, e.g. 10 items plus 5 new starts at index 10.
     */
    public void addData(List<ArticleInfo> list) {
        int size = videos.size();
        videos.addAll(list);
        notifyItemRangeInserted(size, list.size());
    }

    /**
     * Caches the row's views once per inflated layout; as an inner class it reads the adapter's
     * listeners and list directly in onClick.
     */
    public class VideoHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
        public FrameLayout mPlayerContainer;
        public TextView mTitle;
        public ImageView mMute;
        public PrepareView mPrepareView;
        public ImageView mThumb;
        public int mPosition;   //当前条目的位置
        public ImageView publishTimeIcon;
        public TextView publishTime;
        public ImageView dashboardIconIv;
        public TextView dashboardNameTv;
        public RelativeLayout dashboardLayout;
        public RelativeLayout shareLayout;
        public RelativeLayout praiseLayout;
        public CheckBox mFav;
        public TextView favNum;
        public ImageView mShare;
        public TextView shareNum;

        VideoHolder(View itemView) {
            super(itemView);
            mPlayerContainer = itemView.findViewById(R.id.player_container);
            mTitle = itemView.findViewById(R.id.tv_title);
            mPrepareView = itemView.findViewById(R.id.prepare_view);
            mMute = itemView.findViewById(R.id.mute);
            // The play button inside PrepareView becomes a 38dp square at the bottom-left, with a
            // 15dp left margin and an 18dp bottom margin; the cast requires its parent to be a
            // FrameLayout.
            ImageView playImageView = mPrepareView.findViewById(R.id.start_play);
            if (playImageView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playImageView.getLayoutParams();
                layoutParams.width = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                layoutParams.height = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 15);
                layoutParams.bottomMargin = DeviceUtils.dpToPixel(itemView.getContext(), 18);
                playImageView.setBackgroundResource(R.mipmap.video_play_btn);
            }
            // The thumbnail is found inside PrepareView rather than the item root.
            mThumb = mPrepareView.findViewById(R.id.thumb);
            publishTimeIcon = itemView.findViewById(R.id.publish_icon_iv);
            publishTime = itemView.findViewById(R.id.publish_time_text);
            dashboardIconIv = itemView.findViewById(R.id.dashboard_icon_iv);
            dashboardNameTv = itemView.findViewById(R.id.dashboard_name_tv);
            dashboardLayout = itemView.findViewById(R.id.dashboard_layout);
            mFav = itemView.findViewById(R.id.praise_iv);
            favNum = itemView.findViewById(R.id.fav_num_text);
            mShare = itemView.findViewById(R.id.share_iv);
            shareNum = itemView.findViewById(R.id.share_num_text);
            praiseLayout = itemView.findViewById(R.id.praise_layout);
            shareLayout = itemView.findViewById(R.id.share_layout);
            // The listeners are checked only here, so one set after this holder exists never gets
            // these views wired; the player container and the item root share this holder as their
            // handler.
            if (mOnItemChildClickListener != null) {
                mPlayerContainer.setOnClickListener(this);
            }
            if (mOnVideoItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            favNum.setVisibility(View.VISIBLE);
            shareNum.setVisibility(View.VISIBLE);
            // Tagging the view with its holder lets code that has only the item view reach the
            // holder.
            itemView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Player-container taps report mPosition with -1 and null as the other arguments; any
            // other view, the item root here, reports the article at mPosition.
            if (v.getId() == R.id.player_container) {
                if (mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(mPosition, -1, null);
                }
            } else {
                if (mOnVideoItemClickListener != null) {
                    mOnVideoItemClickListener.onVideoItemClick(videos.get(mPosition), mPosition);
                }
            }
        }
    }

    /**
     * Call before holders are created, because VideoHolder's constructor decides whether the
     * player container gets a click handler.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Call before holders are created, because VideoHolder's constructor decides whether the item
     * root gets a click handler.
     */
    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        this.mOnVideoItemClickListener = onVideoItemClickListener;
    }
}
