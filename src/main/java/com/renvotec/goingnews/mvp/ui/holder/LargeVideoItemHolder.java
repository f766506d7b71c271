/*
 * Binds one ArticleInfo into a list row by clearing the row's root RelativeLayout and inflating
 * one of four layouts: an auto-sliding ad carousel, a second carousel keyed "AcrCo", a large video
 * card, or a large image card. setData chooses the layout from the widget attribute, or, when
 * there is no widget, from whether a video URL is present. Taps are routed to the two listeners
 * given to the constructor. For the two card layouts it then calls updateSocialUI to fill the
 * publish time and the like and share counts. Like taps become EventBus messages, and share taps
 * open a share screen built from a HeaderDashboard copy of the article.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeVideoListActivity;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.RoundImageDrawable;
import com.renvotec.goingnews.mvp.ui.widget.SlideView;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

import xyz.doikki.videocontroller.component.PrepareView;

public class LargeVideoItemHolder extends BaseHolder<ArticleInfo> {

    /**
     * Either listener may be null; the row click handler checks each one before calling it.
     */
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public LargeVideoItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener ,OnVideoItemClickListener onVideoItemClickListener) {
        super(itemView);
        this.mOnItemChildClickListener = onItemChildClickListener;
        this.mOnVideoItemClickListener = onVideoItemClickListener;
    }

    @Override
    public void setData(final ArticleInfo data,final int position) {
        // Each bind rebuilds the row's children, so all views below are fresh inflations tied to
        // this data and position.
        Context mContext = itemView.getContext();
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        RelativeLayout mParent = (RelativeLayout) itemView;
        ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The holder is reused for other rows, so the previous item's views must be removed first
        // or layouts would stack inside the same parent.
        mParent.removeAllViews();
        RelativeLayout rl = null;
        // Usable width is the screen width minus 5 dp on each side; if 5 dp is 15 px, a 1080 px
        // screen gives 1050.
        int screenWidth = (int) DeviceUtils.getScreenWidth(mContext) - (DeviceUtils.dpToPixel(mContext, 5) * 2);
        // With a widget whose attribute is neither "advertising" nor "AcrCo", rl stays null and
        // the row is left empty.
        if (data.getWidget() != null) {
            ArticleWidgets widget = data.getWidget();
            ArticleWidgetsParam params = widget.getParams();
            if ("advertising".equals(widget.getAttribute())) {
                // 广告
                RelativeLayout carouselView = (RelativeLayout) mLayoutInflater.inflate(R.layout.widget_carousel_layout, null);
                RelativeLayout advertiseLayout = (RelativeLayout) carouselView.findViewById(R.id.advertise_layout);
                final CustomViewpager mViewPager = (CustomViewpager) carouselView.findViewById(R.id.banner_layout);
                final SlideView slideView = (SlideView) carouselView.findViewById(R.id.page_indicator);
                ImageView errorPlaceHolder = (ImageView) carouselView.findViewById(R.id.error_place_holder);
                // 设置轮播停留时间
                if (widget.getParams() != null && !TextUtils.isEmpty(widget.getParams().getStayTime())) {
                    // stayTime is in seconds and becomes milliseconds, so "3" gives 3000; a
                    // non-numeric value makes Integer.valueOf throw NumberFormatException.
                    mViewPager.setScrollTime(Integer.valueOf(widget.getParams().getStayTime()) * 1000);
                }
                // getContent() must not be null here. An empty list shows the error placeholder
                // instead of the pager, and the ad box is still sized so the row keeps its height.
                if (widget.getContent().size() == 0) {  // 无图片广告
                    errorPlaceHolder.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.INVISIBLE);
                    slideView.setVisibility(View.INVISIBLE);

                    RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) advertiseLayout.getLayoutParams();
                    // The box is 5 dp narrower on each side again and 16:9: 1050 - 30 = 1020 px
                    // wide, 1020 × 9 / 16 = 573 px high with integer division.
                    int w = screenWidth - DeviceUtils.dpToPixel(mContext, 5) * 2;
                    int h = w * 9 / 16;
                    params_.width = w;
                    params_.height = h;
                    advertiseLayout.setLayoutParams(params_);
                } else {
                    errorPlaceHolder.setVisibility(View.INVISIBLE);
                    //底部点控件的idle、selected状态图片源
                    slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                    // One indicator dot per content item.
                    slideView.setTagImage(data.getWidget().getContent().size());

                    mViewPager.setAutoSlide(true);

                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int state) {

                            // State 0 is ViewPager's idle state: auto-sliding resumes once the
                            // pager settles and pauses while the user drags or the page is
                            // settling, so the timer does not fight a manual swipe.
                            if (state == 0) {
                                mViewPager.onResume();
                            } else {
                                mViewPager.onPause();
                            }
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            slideView.updateIndex(position);
                        }
                    });

                    // A tapped ad first records the position name from its outer widget params,
                    // when present, then posts an intent event built from the tapped item.
                    PagerAdapterItemClickListener itemClickListener = new PagerAdapterItemClickListener() {
                        @Override
                        public void onItemClick(ArticleInfo info) {
                            if (info.getOutWidget() != null) {
                                ArticleWidgets widgets = info.getOutWidget();
                                if (widgets.getParams() != null) {
                                    GoingNewsApplication.getApplication().getBuriedPoint().setPosition(widgets.getParams().getName());
                                }
                            }
                            CommonUtils.postIntentEvent(info);
                        }
                    };

                    int resId = R.layout.slide_image_layout;
                    // A single ad uses its own page layout instead of the normal slide page.
                    if (widget.getContent().size() == 1) {  // 只有一项内容
                        resId = R.layout.advertise_slide_image_layout;
                    }

                    // The "fit" picture style insets the pages by 5 dp on the left and right.
                    if (params != null && "fit".equals(params.getPictureStyle())) {
                        mViewPager.setPadding(DeviceUtils.dpToPixel(mContext, 5), 0, DeviceUtils.dpToPixel(mContext, 5), 0);
                    }

                    mViewPager.setAdapter(new ImagePagerAdapter(widget.getParams(), widget.getContent(), resId, mContext, itemClickListener));
                    // The start page is a multiple of the item count (4 items → page 400), which
                    // leaves many pages before it so swiping backward works from the first shown
                    // item.
                    mViewPager.setCurrentItem(widget.getContent().size() * 100);
                    CommonUtils.changeViewPagerSpeedScroll(mViewPager);
                }
                rl = carouselView;
            } else if ("AcrCo".equals(widget.getAttribute())) {
                RelativeLayout carouselView = (RelativeLayout) mLayoutInflater.inflate(R.layout.widget_acr_co_layout, null);
                final CustomViewpager mViewPager = (CustomViewpager) carouselView.findViewById(R.id.banner_layout);
                final SlideView slideView = (SlideView) carouselView.findViewById(R.id.page_indicator);

                //底部点控件的idle、selected状态图片源
                slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                slideView.setTagImage(data.getWidget().getContent().size());

                mViewPager.setAutoSlide(true);

                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                        if (state == 0) {
                            mViewPager.onResume();
                        } else {
                            mViewPager.onPause();
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        slideView.updateIndex(position);
                    }
                });

                PagerAdapterItemClickListener itemClickListener = new PagerAdapterItemClickListener() {
                    @Override
                    public void onItemClick(ArticleInfo info) {
                        if (info.getIntentExtra() != null) {
                            IntentExtra intentExtra = info.getIntentExtra();
                            if (intentExtra != null) {
                                ActivityUtils.showHomeActivity(itemView.getContext(), intentExtra);
                            }
                        }
                    }
                };

                int resId = R.layout.slide_image_layout;

                mViewPager.setAdapter(new ImagePagerAdapter(params, widget.getContent(), resId, mContext, itemClickListener));
                mViewPager.setCurrentItem(widget.getContent().size() * 100);
                CommonUtils.changeViewPagerSpeedScroll(mViewPager);
                rl = carouselView;
            }
        } else {
            // 普通列表
            ImageView mImageView = null;
            // Plain list items: a non-empty video URL selects the video card, and anything else,
            // including an empty string, selects the image card.
            if (!TextUtils.isEmpty(data.getVideoUrl())) {
                // 大图视频
                rl = (RelativeLayout) mLayoutInflater.inflate(R.layout.large_v_video_list_layout, null);
                TextView mArticleTitle = (TextView) rl.findViewById(R.id.article_large_title);
                mArticleTitle.setText(data.getTitle());

                //设置标题显示行数
                if (data.getWidget() != null && data.getWidget().getParams() != null) {
                    ArticleWidgetsParam params = data.getWidget().getParams();
                    // A null titleRowCount or "naturalRows" leaves the title unlimited; any other
                    // value is parsed as a line count, so "2" caps the title at two lines ending
                    // in an ellipsis, and a non-numeric value throws.
                    if ((!"naturalRows".equals(params.getTitleRowCount()) && params.getTitleRowCount() != null)) {
                        mArticleTitle.setMaxLines(Integer.valueOf(params.getTitleRowCount()));
                        mArticleTitle.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

                // The title area gets the gray banner bitmap as a drawable with 10 dp rounded
                // corners.
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.gray_banner_bg);
                RoundImageDrawable rd = new RoundImageDrawable(bm);
                rd.setRound(DeviceUtils.dpToPixel(mContext, 10));
                RelativeLayout titleBg = (RelativeLayout) rl.findViewById(R.id.title_rl);
                titleBg.setBackground(rd);

                // One listener serves two views: a tap on the video container reports
                // onItemChildClick(position, -1, null), and a tap anywhere else on the row reports
                // onVideoItemClick with the article.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.fl_container) {
                            if (mOnItemChildClickListener != null) {
                                mOnItemChildClickListener.onItemChildClick(position, -1, null);
                            }
                        } else {
                            if (mOnVideoItemClickListener != null) {
                                mOnVideoItemClickListener.onVideoItemClick(data, position);
                            }
                        }
                    }
                };
                FrameLayout fl_container = (FrameLayout) rl.findViewById(R.id.fl_container);
                fl_container.setOnClickListener(onClickListener);
                rl.setOnClickListener(onClickListener);

                // The play button inside the video preview is resized to 38 dp and pinned to the
                // bottom-left corner with 12 dp margins. The null check keeps this step from
                // failing if the preview has no start_play view.
                PrepareView prepareView = (PrepareView) rl.findViewById(R.id.article_large_video);
                // 设置播放图标
                ImageView startPlayView = prepareView.findViewById(R.id.start_play);
                if (startPlayView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) startPlayView.getLayoutParams();
                    params.width = DeviceUtils.dpToPixel(mContext, 38);
                    params.height = DeviceUtils.dpToPixel(mContext, 38);
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    params.leftMargin = DeviceUtils.dpToPixel(mContext, 12);
                    params.bottomMargin = DeviceUtils.dpToPixel(mContext, 12);
                    startPlayView.setBackgroundResource(R.mipmap.video_play_btn);
                }
                // The preview's thumbnail view receives the cover image loaded further down.
                mImageView = prepareView.findViewById(R.id.thumb);  // 视频封面图
            } else {
                // 大图片
                rl = (RelativeLayout) mLayoutInflater.inflate(R.layout.large_v_image_list_layout, null);
                TextView mArticleTitle = (TextView) rl.findViewById(R.id.article_large_title);
                mArticleTitle.setPadding(DeviceUtils.dpToPixel(mContext, 10), DeviceUtils.dpToPixel(mContext, 8), 0, 0);
                mArticleTitle.setText(data.getTitle());

                //设置标题显示行数
                if (data.getWidget() != null && data.getWidget().getParams() != null) {
                    ArticleWidgetsParam params = data.getWidget().getParams();
                    if ((!"naturalRows".equals(params.getTitleRowCount()) && params.getTitleRowCount() != null)) {
                        mArticleTitle.setMaxLines(Integer.valueOf(params.getTitleRowCount()));
                        mArticleTitle.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.gray_banner_bg);
                RoundImageDrawable rd = new RoundImageDrawable(bm);
                rd.setRound(DeviceUtils.dpToPixel(mContext, 10));
                RelativeLayout titleBg = (RelativeLayout) rl.findViewById(R.id.title_rl);
                titleBg.setBackground(rd);

                mImageView = rl.findViewById(R.id.article_large_image);  // 文章封面图
                // The cover takes the full usable width at 16:9, so 1050 px wide gives 1050 × 9 /
                // 16 = 590 px high.
                RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                int h = screenWidth * 9 / 16;
                params_.width = screenWidth;
                params_.height = h;
                mImageView.setLayoutParams(params_);

                ImageView mStartPlay = (ImageView) rl.findViewById(R.id.start_play);
                if (mStartPlay != null) {
                    // The play badge depends only on videoNum > 0, so an image card without a
                    // video URL can still show it.
                    if (data.getVideoNum() > 0) {
                        mStartPlay.setVisibility(View.VISIBLE);
                    } else {
                        mStartPlay.setVisibility(View.GONE);
                    }
                }
            }

            // 设置封面图
            if (mImageView != null) {
                // Glide crops the cover to fill the view, then rounds its corners, showing the
                // long placeholder until the big cover URL loads into the thumbnail or the image
                // view.
                RequestOptions requestOptions = new RequestOptions().centerCrop().transform(new GlideRoundTransform(10))
                        .placeholder(R.mipmap.placeholder_long);
                Glide.with(itemView.getContext()).load(data.getBigCoverUrl()).apply(requestOptions).into(mImageView);
            }

            if (rl != null) {
                updateSocialUI(rl,data,position);
            }
        }
        // rl is null only for a widget with an unhandled attribute, and then no child is added.
        if (rl != null) {
            mParent.addView(rl, mLayoutParams);
        }
    }

    // 底部状态
    private void updateSocialUI(View v,  final ArticleInfo data, final int position) {
        // Fills the footer of a card layout; v must contain the time, like and share views looked
        // up below, or findViewById returns null and the first setter fails.
        if (data != null) {
            // 发布时间
            TextView timeText = (TextView) v.findViewById(R.id.publish_time_text);
            // The release time is read with the "yyyy-MM-dd HH:mm:ss" pattern and turned into a
            // friendly display string.
            timeText.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));

            final CheckBox favIcon = (CheckBox) v.findViewById(R.id.praise_iv);
            ImageView shareIcon = (ImageView) v.findViewById(R.id.share_iv);

            // 针对不同主题设置颜色
            ThemeUtil.setViewDrawableTintByTheme(favIcon);
            ThemeUtil.setViewDrawableTintByTheme(shareIcon);

            // 点赞数
            TextView praiseText = (TextView) v.findViewById(R.id.fav_num_text);
            praiseText.setText(CommonUtils.handleSocialNum(data.getLikeNum()));

            // 分享数
            TextView shareTextView = (TextView) v.findViewById(R.id.share_num_text);
            shareTextView.setText(CommonUtils.handleSocialNum(data.getShareNum()));
            // isLike 1 shows the checked heart; any other value shows the normal one.
            if (data.getIsLike() == 1) {  // 1：点赞；0：未点赞
                favIcon.setChecked(true);
                favIcon.setBackground(v.getResources().getDrawable(R.mipmap.fav_checked));
            } else {
                favIcon.setChecked(false);
                favIcon.setBackground(v.getResources().getDrawable(R.mipmap.fav_normal));
            }


            // 点赞、分享
            ((RelativeLayout) v.findViewById(R.id.praise_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Event code 7000 carries a praise delta: +1 when the box is unchecked at tap
                    // time and -1 when it is checked. This listener never changes favIcon itself,
                    // so the shown state only updates when the row is bound again.
                    MessageWrap<PraiseEventData> mEvent = new MessageWrap<>(7000);
                    PraiseEventData praiseEventData = new PraiseEventData();
                    praiseEventData.setContentType("article");
                    praiseEventData.setPosition(position);
                    if (!favIcon.isChecked()) { // 增加点赞
                        praiseEventData.setPraise(1);
                    } else {                    // 取消点赞
                        praiseEventData.setPraise(-1);
                    }
                    praiseEventData.setSourcesId(data.getId());
                    mEvent.setParam(praiseEventData);
                    mEvent.setEventTimeMillis(System.currentTimeMillis());
                    // The event is posted under the large-video-list tag only when the row is
                    // hosted by LargeVideoListActivity; in any other host the tap does nothing.
                    if (v.getContext() instanceof LargeVideoListActivity) {
                        EventBus.getDefault().post(mEvent, "large_video_list_activity_event_tag");
                    }
                }
            });

            ((RelativeLayout) v.findViewById(R.id.share_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the article fields the share screen needs into a HeaderDashboard
                    // before opening it.
                    HeaderDashboard headerDashboard = new HeaderDashboard();
                    headerDashboard.setId(data.getId());
                    headerDashboard.setTitle(data.getTitle());
                    headerDashboard.setSmallCoverUrl(data.getSmallCoverUrl());
                    headerDashboard.setBigCoverUrl(data.getBigCoverUrl());
                    headerDashboard.setSummary(data.getSummary());
                    headerDashboard.setSource(data.getSource());
                    headerDashboard.setReleaseTime(data.getReleaseTime());
                    headerDashboard.setTypeAttribute(data.getTypeAttribute());
                    headerDashboard.setIntentExtra(data.getIntentExtra());
                    headerDashboard.setIntentActivity(data.getIntentActivity());
                    ActivityUtils.showShareActivity(itemView.getContext(), headerDashboard);
                }
            });
        }
    }

    /**
     * Nothing is released here; setData rebuilds all child views on each bind.
     */
    @Override
    protected void onRelease() {

    }
}
