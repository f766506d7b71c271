/*
 * Renders one row of a two-column short-video list and rebuilds the RelativeLayout item view's
 * children on every bind. setData empties the item view. It then inflates either an advertising
 * carousel, when the item's widget attribute is "advertising", or a vertical video card, and adds
 * the result back. The carousel path wires a CustomViewpager, a SlideView page indicator and an
 * ImagePagerAdapter; tapping a slide records a buried-point position and posts an intent event.
 * The card path sizes and loads the cover and then calls updateSocialUI. That method fills the
 * category, like, share and time views and attaches click handlers that post a praise event or
 * open the share screen.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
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
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.DoubleSmallImageListActivity;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.SlideView;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

/**
 * The item view must be a RelativeLayout, because setData casts itemView to one and replaces all
 * of its children on each bind.
 */
public class ShortVideoListItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public ShortVideoListItemHolder(View itemView) {
        super(itemView);
        // The app-wide component is looked up from the item view's context once per holder, and
        // the image loader taken from it is kept for the holder's lifetime.
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(final ArticleInfo data, final int position) {
        final Context context = itemView.getContext();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout parent = (RelativeLayout) this.itemView;
        RelativeLayout.LayoutParams rootLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A recycled holder still carries the previous item's layout, so that layout is removed
        // first; otherwise each bind would stack another layout on top.
        parent.removeAllViews();

        RelativeLayout view = null;
        ArticleWidgets widget = data.getWidget();
        // Screen width in pixels, truncated to int, drives both the placeholder size and the cover
        // size below.
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);
        // Only an attribute exactly equal to "advertising" takes the carousel path; a null widget
        // or any other attribute falls through to the video card.
        if (widget != null && "advertising".equals(widget.getAttribute())) {//for advertise

            ArticleWidgetsParam widgetsParam = widget.getParams();

            // Inflated with a null parent, so the root's XML layout params are not applied;
            // rootLayoutParam (full width, wrap height) is used instead when the view is added at
            // the end.
            view = (RelativeLayout) inflater.inflate(R.layout.widget_carousel_layout, null);
            //get advertise layout
            RelativeLayout advertiseLayout = view.findViewById(R.id.advertise_layout);
            final CustomViewpager mViewPager = view.findViewById(R.id.banner_layout);
            final SlideView slideView = view.findViewById(R.id.page_indicator);
            ImageView placeHolderImg = view.findViewById(R.id.error_place_holder);
            //将slide时间放到viewpager中
            if (widgetsParam != null && !TextUtils.isEmpty(widgetsParam.getStayTime())) {
                mViewPager.setScrollTime(Integer.valueOf(widget.getParams().getStayTime()) * 1000);
            }

            // An empty content list shows only the error placeholder and hides the pager and
            // indicator; getContent() must not be null, because size() is called on it.
            if (widget.getContent().size() == 0) {
                placeHolderImg.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.INVISIBLE);
                slideView.setVisibility(View.INVISIBLE);
                //5dp left and right margin, 16:9 img height
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) advertiseLayout.getLayoutParams();
                // Worked example: on a 1080 px screen where 5 dp is 15 px, width = 1080 - 30 =
                // 1050 and height = 1050 * 9 / 16 = 590 after integer division.
                int advertiseWidth = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
                int advertiseHeight = advertiseWidth * 9 / 16;
                layoutParams.width = advertiseWidth;
                layoutParams.height = advertiseHeight;
                advertiseLayout.setLayoutParams(layoutParams);
            } else {
                placeHolderImg.setVisibility(View.INVISIBLE);
                slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                // The indicator gets one mark per content item, drawn with the selected and normal
                // drawables set just above.
                slideView.setTagImage(data.getWidget().getContent().size());
                mViewPager.setAutoSlide(true);
                // The raw pager position is passed to the indicator on each page change.
                // Auto-sliding pauses while the pager is being dragged or is settling, and resumes
                // only once the pager returns to idle.
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        slideView.updateIndex(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            mViewPager.onResume();
                        } else {
                            mViewPager.onPause();
                        }
                    }
                });
                // A tap on a slide records the outer widget's name as the buried-point position,
                // but only when both the outer widget and its params exist. In every case, the
                // tapped item is then handed to CommonUtils.postIntentEvent.
                PagerAdapterItemClickListener itemClickListener = new PagerAdapterItemClickListener() {
                    @Override
                    public void onItemClick(ArticleInfo advertiseInfo) {
                        if (advertiseInfo.getOutWidget() != null) {
                            ArticleWidgets outWidget = advertiseInfo.getOutWidget();
                            if (outWidget.getParams() != null) {
                                GoingNewsApplication.getApplication().getBuriedPoint().setPosition(outWidget.getParams().getName());
                            }
                        }
                        CommonUtils.postIntentEvent(advertiseInfo);
                    }
                };
                // A single advertisement uses its own slide layout; two or more share the general
                // slide layout.
                int layoutId = widget.getContent().size() == 1 ? R.layout.advertise_slide_image_layout : R.layout.slide_image_layout;
                // The "fit" picture style insets the pager by 5 dp on the left and right.
                if (widgetsParam != null && "fit".equals(widgetsParam.getPictureStyle())) {
                    mViewPager.setPadding(DeviceUtils.dpToPixel(context, 5), 0, DeviceUtils.dpToPixel(context, 5), 0);
                }

                mViewPager.setAdapter(new ImagePagerAdapter(widget.getParams(), widget.getContent(), layoutId, context, itemClickListener));
                // The pager starts at content size times 100, for example page 300 for three
                // slides, which is a multiple of the slide count and far from page 0.
                mViewPager.setCurrentItem(widget.getContent().size() * 100);
                CommonUtils.changeViewPagerSpeedScroll(mViewPager);
            }

        } else {
            //for normal article
            view = (RelativeLayout) inflater.inflate(R.layout.double_short_video_list_layout, null);
            TextView articleTitle = view.findViewById(R.id.article_large_title);
            // The title view is checked before use, so a layout without it simply shows no title.
            if (articleTitle != null) {
                articleTitle.setText(data.getTitle());
            }

            //竖版视频封面，宽高比 9:12
            ImageView cover = view.findViewById(R.id.article_large_image);
            // Two columns with 5 dp gaps: four gaps are subtracted and the remainder halved. With
            // 1080 px and 15 px per 5 dp, width = (1080 - 60) / 2 = 510 and height = 510 * 12 / 9
            // = 680.
            int itemWidth = ((int) DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPixel(context, 5) * 4) / 2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth * 12 / 9;
            cover.setLayoutParams(layoutParams);
            // Glide crops the image to fill the fixed-size cover and rounds its corners with
            // GlideRoundTransform(10). The long placeholder shows until the vertical cover URL
            // loads.
            RequestOptions options = new RequestOptions()
                    .centerCrop().transform(new GlideRoundTransform(10))
                    .placeholder(R.mipmap.placeholder_long);
            Glide.with(itemView.getContext())
                    .load(data.getVerticalCoverUrl())
                    .apply(options)
                    .into(cover);

            if (view != null) {
                // The adapter position is passed through so that the praise event can say which
                // row was tapped.
                updateSocialUI(position, view, data);
            }
        }
        if (view != null)
            parent.addView(view, rootLayoutParam);
    }

    @Override
    protected void onRelease() {

    }

    /**
     * Fills the card's category, like, share and time views and installs the praise and share
     * click handlers; a null article leaves the card as inflated. Apart from the category text,
     * the views looked up here are used without null checks, so the layout must contain all of
     * them.
     */
    private void updateSocialUI(final int position, final View view, final ArticleInfo data) {
        if (data != null) {
            //文章类别
            TypeAttribute typeAttribute = data.getTypeAttribute();
            TextView v_text = view.findViewById(R.id.dashboard_name_tv);
            if (typeAttribute != null) {
                v_text.setText(typeAttribute.getTypeName());
            }
            //社交功能，包括点赞、分享
            final CheckBox v_checkbox = view.findViewById(R.id.praise_iv);
            // Only an isLike value of exactly 1 counts as liked, and both the checked state and
            // the background drawable follow it.
            if (data.getIsLike() == 1) {
                v_checkbox.setChecked(true);
                v_checkbox.setBackground(view.getResources().getDrawable(R.mipmap.fav_checked));
            } else {
                v_checkbox.setChecked(false);
                v_checkbox.setBackground(view.getResources().getDrawable(R.mipmap.fav_normal));
            }
            v_text = view.findViewById(R.id.fav_num_text);
            // Like and share counts go through CommonUtils.handleSocialNum before display.
            v_text.setText(CommonUtils.handleSocialNum(data.getLikeNum()));
            ImageView v_image = view.findViewById(R.id.share_iv);
            ThemeUtil.setViewDrawableTintByTheme(v_checkbox);
            ThemeUtil.setViewDrawableTintByTheme(v_image);
            v_text = view.findViewById(R.id.share_num_text);
            v_text.setText(CommonUtils.handleSocialNum(data.getShareNum()));
            v_text = view.findViewById(R.id.publish_time_text);
            // The release time string is read with the pattern yyyy-MM-dd HH:mm:ss and turned into
            // display text by FriendlyTimeTool.
            v_text.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
            //点赞功能
            RelativeLayout v_layout = view.findViewById(R.id.praise_layout);
            v_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Event code 7000 tags the praise message. The handler reads the checkbox but
                    // does not toggle it: unchecked sends +1 and checked sends -1.
                    MessageWrap<PraiseEventData> messageWrap = new MessageWrap<>(7000);
                    PraiseEventData eventData = new PraiseEventData();
                    eventData.setContentType("article");
                    eventData.setPosition(position);
                    if (!v_checkbox.isChecked()) {
                        eventData.setPraise(1);
                    } else {
                        eventData.setPraise(-1);
                    }
                    eventData.setSourcesId(data.getId());
                    messageWrap.setParam(eventData);
                    // The event is stamped with the time of the tap.
                    messageWrap.setEventTimeMillis(System.currentTimeMillis());
                    // The event is posted on this tag only when the hosting context is a
                    // DoubleSmallImageListActivity; in any other host the tap sends nothing.
                    if (view.getContext() instanceof DoubleSmallImageListActivity) {
                        EventBus.getDefault().post(messageWrap, "double_small_image_list_activity_event_tag");
                    }
                }
            });
            //分享功能
            RelativeLayout shareLayout = view.findViewById(R.id.share_layout);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The HeaderDashboard is built from the row's bound article at the moment of
                    // the tap, copying its identity, covers, text and intent fields for the share
                    // screen.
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
}
