/*
 * Binds one ArticleInfo into a RecyclerView row by clearing the row's RelativeLayout and inflating
 * a fresh child layout on every bind. Items whose widget attribute is "advertising" get an
 * auto-sliding image carousel with a page indicator, and a tap on a slide records a tracking
 * position and then posts an intent event. All other items get a title, a square rounded cover and
 * a social bar, which updateSocialUI fills and wires for praise and share taps. The only state
 * kept across binds is the top margin remembered on the first bind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DoubleSmallImageItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    /**
     * Top margin read from the row's layout params on the first bind. It is an Integer so that
     * null marks it as not yet read, and later binds restore it for every row except position 0.
     */
    private Integer mDefaultTopMargin;

    public DoubleSmallImageItemHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    /**
     * Rebuilds the row on every bind, so nothing from a previously bound article survives in the
     * child views. The advertising check calls equals on the literal, so a null widget attribute
     * falls through to the ordinary layout.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setData(ArticleInfo article, @SuppressLint("RecyclerView") int position) {

        Context mContext = itemView.getContext();

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (mDefaultTopMargin == null) {
            mDefaultTopMargin = lp.topMargin;
        }
        // Only the first row has its top margin set to zero; other positions get back the margin
        // the layout params held when this row was first bound.
        if (position == 0) {
            lp.topMargin = 0;
        } else {
            lp.topMargin = mDefaultTopMargin;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout container = ((RelativeLayout) itemView);
        // The child is inflated with no parent, so these params give it full width and content
        // height when it is added at the end of setData.
        RelativeLayout.LayoutParams rlContent_lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each bind adds a newly inflated child, so the old one must go first; without this a
        // recycled row would stack one layout per bind.
        container.removeAllViews();

        RelativeLayout articleView = null;

        ArticleWidgets widgets = article.getWidget();
        int screenWidth = (int) DeviceUtils.getScreenWidth(mContext);
        if (widgets != null && "advertising".equals(widgets.getAttribute())) {

            ArticleWidgetsParam params = widgets.getParams();
            articleView = (RelativeLayout) inflater.inflate(R.layout.widget_carousel_layout, null);
            RelativeLayout advertiseLayout = articleView.findViewById(R.id.advertise_layout);
            CustomViewpager mViewPager = articleView.findViewById(R.id.banner_layout);
            SlideView slideView = articleView.findViewById(R.id.page_indicator);
            ImageView errorImg = articleView.findViewById(R.id.error_place_holder);

            // The stay time is text in seconds and is converted to milliseconds, e.g. "3" becomes
            // 3000. An empty or null value keeps the pager's default timing, while non-numeric
            // text makes Integer.valueOf throw NumberFormatException.
            if (params != null && !TextUtils.isEmpty(params.getStayTime())) {
                mViewPager.setScrollTime(Integer.valueOf(widgets.getParams().getStayTime()) * 1000);
            }

            // With no slides, the pager and indicator are INVISIBLE, which keeps their space in
            // the layout, and only the error placeholder shows.
            if (widgets.getContent().size() == 0) {
                errorImg.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.INVISIBLE);
                slideView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) advertiseLayout.getLayoutParams();
                //由于进行了宽度的适配，所以图片显示需要进行操作
                int imageWidth = screenWidth - DeviceUtils.dpToPixel(mContext, 5) * 2;
                // The 16:9 box is inset 5dp on each side. On a 1080px screen at density 3, 5dp is
                // 15px, so the width is 1080 - 30 = 1050 and the height is 1050 * 9 / 16 = 590
                // after integer division.
                int imageHeight = imageWidth * 9 / 16;
                rlp.width = imageWidth;
                rlp.height = imageHeight;
                advertiseLayout.setLayoutParams(rlp);
            } else {

                errorImg.setVisibility(View.INVISIBLE);
                slideView
                        .setImage(R.drawable.slide_indicator_selected,
                                R.drawable.slide_indicator_normal);
                // One indicator mark is drawn per slide.
                slideView.setTagImage(article.getWidget().getContent().size());

                mViewPager.setAutoSlide(true);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // Dragging and settling both pause the pager through its onPause, and only a
                    // return to idle resumes it.
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            mViewPager.onResume();
                        } else {
                            mViewPager.onPause();
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Keeps the highlighted indicator mark in step with the selected page
                        // index.
                        slideView.updateIndex(arg0);
                    }
                });
                PagerAdapterItemClickListener onPhotoItemClickListener = new PagerAdapterItemClickListener() {
                    @Override
                    public void onItemClick(ArticleInfo article) {

                        if (article.getOutWidget() != null) {
                            ArticleWidgets outerWidget = article.getOutWidget();
                            if (outerWidget.getParams() != null) {
                                GoingNewsApplication.getApplication().getBuriedPoint()
                                        .setPosition(outerWidget.getParams().getName());
                            }
                        }
                        //分发Event处理
                        CommonUtils.postIntentEvent(article);
                    }
                };
                // A lone slide uses its own layout; two or more slides share the regular slide
                // layout.
                int slideItemLayout = widgets.getContent().size() == 1 ?
                        R.layout.advertise_slide_image_layout : R.layout.slide_image_layout;
                // Side padding is added only for the "fit" picture style. Null params or any other
                // style keep the padding from the layout.
                if (params != null && "fit".equals(params.getPictureStyle())) {
                    //留出左右的gallary效果
                    mViewPager.setPadding(DeviceUtils.dpToPixel(mContext, 5), 0,
                            DeviceUtils.dpToPixel(mContext, 5), 0);
                }
                mViewPager.setAdapter(new ImagePagerAdapter(widgets.getParams(), widgets.getContent(),
                        slideItemLayout, mContext, onPhotoItemClickListener));
                // Starts at the slide count times 100, e.g. page 300 for three slides. That index
                // is a multiple of the slide count and leaves 300 pages before it.
                mViewPager.setCurrentItem(widgets.getContent().size() * 100);
                CommonUtils.changeViewPagerSpeedScroll(mViewPager);
            }

        } else {
            // Ordinary articles use the double image list layout; the title is set only if that
            // layout contains the title view.
            articleView = (RelativeLayout) inflater.inflate(R.layout.double_image_list_layout, null);
            TextView title = articleView.findViewById(R.id.article_large_title);
            if (title != null){
                //标题
                title.setText(article.getTitle());
            }

            ImageView smallImg = articleView.findViewById(R.id.article_large_image);

            //图片处理
            int displayWidth = (int) DeviceUtils.getScreenWidth(mContext);
            // The cover is half the screen width less four 5dp gaps, and just as tall. On a 1080px
            // screen at density 3 this gives (1080 - 15 * 4) / 2 = 510px square.
            int img_w = (displayWidth - DeviceUtils.dpToPixel(mContext, 5) * 4) / 2;

            RelativeLayout.LayoutParams rlpIcon = (RelativeLayout.LayoutParams) smallImg.getLayoutParams();
            rlpIcon.width = img_w;
            rlpIcon.height = img_w;
            smallImg.setLayoutParams(rlpIcon);

            // Glide centre-crops the cover, then rounds its corners through
            // GlideRoundTransform(10), and shows the long placeholder until the load completes.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideRoundTransform(10))
                    .placeholder(R.mipmap.placeholder_long);

            Glide.with(itemView.getContext())
                    .load(article.getSmallCoverUrl())
                    .apply(options)
                    .into(smallImg);

            if (articleView != null) {
                updateSocialUI(position, articleView, article);
            }
        }

        if (articleView != null) {
            //设置数据
            container.addView(articleView, rlContent_lp);
        }
    }

    /**
     * Fills the social bar of a freshly inflated article view and wires its taps; a null article
     * leaves the bar as inflated. Because the view is new on every bind, any field skipped here,
     * such as the type name when typeAttribute is null, keeps its layout default rather than a
     * previous item's value.
     */
    @SuppressLint("SetTextI18n")
    private void updateSocialUI(final int position, View container, final ArticleInfo data) {

        if (data != null) {

            TypeAttribute typeAttribute = data.getTypeAttribute();

            TextView classifyName = (TextView) container.findViewById(R.id.dashboard_name_tv);
            if (typeAttribute != null) {
                classifyName.setText(typeAttribute.getTypeName());
            }

            final CheckBox favIcon = (CheckBox) container.findViewById(R.id.praise_iv);
            // Only isLike == 1 counts as liked, and any other value shows the unliked checkbox and
            // background.
            if (data.getIsLike() == 1) {
                favIcon.setChecked(true);
                favIcon.setBackground(container.getResources().getDrawable(R.mipmap.fav_checked));
            } else {
                favIcon.setChecked(false);
                favIcon.setBackground(container.getResources().getDrawable(R.mipmap.fav_normal));
            }

            TextView favTV = (TextView) container.findViewById(R.id.fav_num_text);
            favTV.setText(CommonUtils.handleSocialNum(data.getLikeNum()));

            ImageView shareIcon = (ImageView) container.findViewById(R.id.share_iv);
            ThemeUtil.setViewDrawableTintByTheme(favIcon);
            ThemeUtil.setViewDrawableTintByTheme(shareIcon);

            TextView shareTV = (TextView) container.findViewById(R.id.share_num_text);
            shareTV.setText(CommonUtils.handleSocialNum(data.getShareNum()));

            TextView timeTV = (TextView) container.findViewById(R.id.publish_time_text);
            timeTV.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(),
                    data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));

            RelativeLayout praiseLayout = (RelativeLayout) container.findViewById(R.id.praise_layout);
            // The listener captures this bind's position and article. The row is rebuilt on each
            // bind, so a new listener with new captures replaces this one.
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageWrap messageWrap = new MessageWrap(7000);
                    PraiseEventData eventData = new PraiseEventData();
                    eventData.setContentType("article");
                    eventData.setPosition(position);
                    // The praise value toggles against the checkbox's current state: unchecked
                    // sends 1 and checked sends -1. The checkbox itself is left unchanged here.
                    if (!favIcon.isChecked()) {
                        eventData.setPraise(1);
                    } else {
                        eventData.setPraise(-1);
                    }
                    eventData.setSourcesId(data.getId());
                    messageWrap.setParam(eventData);
                    messageWrap.setEventTimeMillis(System.currentTimeMillis());
                    // The event is posted under the list activity's tag only when the row's
                    // context is a DoubleSmallImageListActivity; in any other context the tap
                    // posts nothing.
                    if (container.getContext() instanceof DoubleSmallImageListActivity) {
                        EventBus.getDefault().post(messageWrap, "double_small_image_list_activity_event_tag");
                    }
                }
            });

            RelativeLayout shareLayout = (RelativeLayout) container.findViewById(R.id.share_layout);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the article's display fields and intent target into a
                    // HeaderDashboard, which is the object the share screen is opened with.
                    HeaderDashboard dashbaord = new HeaderDashboard();
                    dashbaord.setId(data.getId());
                    dashbaord.setTitle(data.getTitle());
                    dashbaord.setSmallCoverUrl(data.getSmallCoverUrl());
                    dashbaord.setBigCoverUrl(data.getBigCoverUrl());
                    dashbaord.setSummary(data.getSummary());
                    dashbaord.setSource(data.getSource());

                    dashbaord.setReleaseTime(data.getReleaseTime());

                    dashbaord.setTypeAttribute(data.getTypeAttribute());
                    //携带Intent数据
                    dashbaord.setIntentExtra(data.getIntentExtra());
                    dashbaord.setIntentActivity(data.getIntentActivity());

                    ActivityUtils.showShareActivity(itemView.getContext(), dashbaord);
                }
            });
        }
    }

    @Override
    protected void onRelease() {

    }
}
