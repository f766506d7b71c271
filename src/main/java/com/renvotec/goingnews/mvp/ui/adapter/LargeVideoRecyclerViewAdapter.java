/*
 * Shows a list of ArticleInfo videos as large rows, each with a cover in a PrepareView, a title, a
 * like toggle and a share button. onCreateViewHolder inflates item_large_video, and VideoHolder
 * looks up the views and restyles the play button. onBindViewHolder fills the views and records
 * the row position in the holder. Taps on the player container go to the child-click listener and
 * taps on the row go to the video-item listener, while like and share taps post an EventBus
 * message or open the share screen. Both listeners must be set before holders are created, because
 * a holder wires click handling only for listeners present at that moment.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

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
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import java.util.List;

import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

import xyz.doikki.videocontroller.component.PrepareView;

public class LargeVideoRecyclerViewAdapter extends RecyclerView.Adapter<LargeVideoRecyclerViewAdapter.VideoHolder> {

    /**
     * Held by reference: addData appends to this same list and getVideosList returns it, so
     * callers and the adapter work on one list.
     */
    private List<ArticleInfo> videos;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * Adapter position of the bound item, written by onBindViewHolder and read by onClick to
         * pick the item and report the position.
         */
        public int mPosition;
        public ImageView mThumb;
        public PrepareView mPrepareView;
        public FrameLayout mPlayerContainer;
        public TextView mTitle;
        public RelativeLayout dashboardLayout;
        public CheckBox mFav;
        public RelativeLayout praiseLayout;
        public RelativeLayout shareLayout;

        VideoHolder(View itemView) {
            super(itemView);

            mPlayerContainer = itemView.findViewById(R.id.player_container);
            mTitle = itemView.findViewById(R.id.tv_title);

            mPrepareView = itemView.findViewById(R.id.prepare_view);

            // The play button inside the PrepareView becomes 38dp square at the bottom-left
            // corner, with a 15dp left margin and an 18dp bottom margin; the null check skips this
            // when the layout has no such view.
            ImageView play = mPrepareView.findViewById(R.id.start_play);
            if (play != null) {
                FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) play.getLayoutParams();
                pp.width = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                pp.height = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                pp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                pp.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 15);
                pp.bottomMargin = DeviceUtils.dpToPixel(itemView.getContext(), 18);
                play.setBackgroundResource(R.mipmap.video_play_btn);
            }

            mThumb = mPrepareView.findViewById(R.id.thumb);

            dashboardLayout = itemView.findViewById(R.id.dashboard_layout);
            mFav = itemView.findViewById(R.id.praise_iv);
            praiseLayout = itemView.findViewById(R.id.praise_layout);
            shareLayout = itemView.findViewById(R.id.share_layout);


            // Click handlers are attached only if a listener is already set when the holder is
            // built; a listener set later does not reach holders that already exist.
            if (mOnItemChildClickListener != null) {
                mPlayerContainer.setOnClickListener(this);

            }
            if (mOnVideoItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            // The holder is stored as the row's tag so it can be fetched from the item view alone.
            itemView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are routed by view id: the player container reports a child click with -1 and
            // null as its other arguments, and any other view, here the row itself, reports the
            // item at mPosition.
            if (v.getId() == R.id.player_container) {
                if (null != mOnItemChildClickListener) {
                    mOnItemChildClickListener.onItemChildClick(mPosition, -1, null);
                }
            } else {
                if (null != mOnVideoItemClickListener) {
                    mOnVideoItemClickListener.onVideoItemClick(videos.get(mPosition), mPosition);
                }
            }

        }
    }

    public LargeVideoRecyclerViewAdapter(List<ArticleInfo> videos) {
        this.videos = videos;
    }

    public List<ArticleInfo> getVideosList(){
        return videos;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        ArticleInfo videoBean = videos.get(position);

        /*加载封面*/
        Glide.with(holder.mThumb.getContext())
                .load(videoBean.getBigCoverUrl())
                .into(holder.mThumb);

        holder.mTitle.setText(videoBean.getTitle());

        // Updated on every bind so a recycled holder's onClick uses the position of the item it
        // now shows.
        holder.mPosition = position;
        // A getIsLike value of 1 shows the checked state and any other value shows the normal one;
        // checked state and background are set together so the praise handler reads a state that
        // matches what is drawn.
        if (videoBean.getIsLike() == 1){
            holder.mFav.setChecked(true);
            holder.mFav.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.fav_checked));
        }else{
            holder.mFav.setChecked(false);
            holder.mFav.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.fav_normal));
        }

        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a praise event where an unchecked box asks to like (1) and a checked one
                // to unlike (-1). The checkbox is not changed here; the event goes to subscribers
                // of video_list_fragment_event_tag with the position, the source id and the post
                // time.
                MessageWrap<PraiseEventData> mMessageWrap = new MessageWrap<>(7000);
                PraiseEventData data = new PraiseEventData();
                data.setContentType("article");
                data.setPosition(position);
                if (!holder.mFav.isChecked()){
                    data.setPraise(1);
                }else{
                    data.setPraise(-1);
                }
                data.setSourcesId(videoBean.getId());
                mMessageWrap.setParam(data);
                mMessageWrap.setEventTimeMillis(System.currentTimeMillis());
                EventBus.getDefault().post(mMessageWrap,"video_list_fragment_event_tag");
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the fields the share screen needs from the article into a HeaderDashboard
                // and passes it to ActivityUtils.showShareActivity with the row's context.
                HeaderDashboard header = new HeaderDashboard();
                header.setId(videoBean.getId());
                header.setTitle(videoBean.getTitle());
                header.setSmallCoverUrl(videoBean.getSmallCoverUrl());
                header.setBigCoverUrl(videoBean.getBigCoverUrl());
                header.setSummary(videoBean.getSummary());
                header.setSource(videoBean.getSource());
                header.setReleaseTime(videoBean.getReleaseTime());
                header.setTypeAttribute(videoBean.getTypeAttribute());
                header.setIntentExtra(videoBean.getIntentExtra());
                header.setIntentActivity(videoBean.getIntentActivity());
                ActivityUtils.showShareActivity(holder.itemView.getContext(),header);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Appends to the shared list and reports the new rows as inserted from the old size. With 5
     * items and 3 added, that start is 5.
     */
    public void addData(List<ArticleInfo> datas) {
        int position = videos.size();
        videos.addAll(datas);
        notifyItemRangeInserted(position, datas.size());
    }

    /**
     * 设置视频数据子项一些控件的点击事件
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    /**
     * 设置视频子项的点击事件
     */
    public void setOnItemClickListener(OnVideoItemClickListener onItemClickListener) {
        this.mOnVideoItemClickListener = onItemClickListener;
    }

}
