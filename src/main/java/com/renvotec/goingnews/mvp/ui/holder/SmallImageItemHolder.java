/*
 * Renders one row of a small-image article list and rebuilds the RelativeLayout item view's
 * children on each bind. Rows whose widget attribute is "advertising" get a carousel built from a
 * CustomViewpager, a SlideView indicator and an ImagePagerAdapter. All other rows inflate a
 * small-image card with a title, an optional PDF tag, a rounded cover and the publish time.
 * setData also removes the top margin of the row at position 0 and restores the original margin on
 * any other position, using a value cached on the holder's first bind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.SlideView;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

public class SmallImageItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    /**
     * Top margin from the item's layout params as first seen. It is null until the first setData,
     * then kept so a holder whose margin was zeroed at position 0 can restore it later.
     */
    private Integer mTopMargin;

    public SmallImageItemHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(final ArticleInfo data, final int position) {
        final Context context = itemView.getContext();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Captured once, before this method ever writes topMargin, so the layout's own margin is
        // preserved. Example: with a 10 px margin, position 0 gets 0, and any later position bound
        // to the same holder gets 10 back.
        if (mTopMargin == null) {
            mTopMargin = params.topMargin;
        }
        if (position == 0) {
            params.topMargin = 0;
        } else {
            params.topMargin = mTopMargin;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout parent = (RelativeLayout) this.itemView;
        RelativeLayout.LayoutParams rootLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The previous item's layout is removed so that a recycled holder does not stack layouts
        // on each bind.
        parent.removeAllViews();

        RelativeLayout view = null;
        ArticleWidgets widget = data.getWidget();
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);
        // Only an attribute exactly equal to "advertising" takes the carousel path; a null widget
        // or any other attribute builds the article card.
        if (widget != null && "advertising".equals(widget.getAttribute())) {//for advertise

            ArticleWidgetsParam widgetsParam = widget.getParams();

            // Inflated with a null parent, so rootLayoutParam (full width, wrap height) decides
            // the size when the view is added at the end.
            view = (RelativeLayout) inflater.inflate(R.layout.widget_carousel_layout, null);
            //get advertise layout
            RelativeLayout advertiseLayout = view.findViewById(R.id.advertise_layout);
            final CustomViewpager mViewPager = view.findViewById(R.id.banner_layout);
            final SlideView slideView = view.findViewById(R.id.page_indicator);
            ImageView placeHolderImg = view.findViewById(R.id.error_place_holder);
            //将slide时间放到viewpager中
            if (widget.getParams() != null && !TextUtils.isEmpty(widget.getParams().getStayTime())) {
                mViewPager.setScrollTime(Integer.valueOf(widget.getParams().getStayTime()) * 1000);
            }
            // An empty content list shows only the placeholder; getContent() must not be null,
            // because size() is called on it.
            if (widget.getContent().size() == 0) {
                placeHolderImg.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.INVISIBLE);
                slideView.setVisibility(View.INVISIBLE);
                //5dp left and right margin, 16:9 img height
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) advertiseLayout.getLayoutParams();
                // Worked example: on a 720 px screen where 5 dp is 10 px, width = 720 - 20 = 700
                // and height = 700 * 9 / 16 = 393 after integer division.
                int advertiseWidth = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
                int advertiseHeight = advertiseWidth * 9 / 16;
                layoutParams.width = advertiseWidth;
                layoutParams.height = advertiseHeight;
                advertiseLayout.setLayoutParams(layoutParams);
            } else {
                placeHolderImg.setVisibility(View.INVISIBLE);
                slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                slideView.setTagImage(data.getWidget().getContent().size());
                mViewPager.setAutoSlide(true);
                // The indicator follows the selected page. Auto-sliding stops for any non-idle
                // scroll state and resumes when the pager is idle again.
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
                // The buried-point position is set from the outer widget's name only when both the
                // outer widget and its params are present; the intent event is posted regardless.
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
                // A single advertisement uses its own slide layout; more than one uses the shared
                // slide layout.
                int layoutId = widget.getContent().size() == 1 ? R.layout.advertise_slide_image_layout : R.layout.slide_image_layout;
                if (widgetsParam != null && "fit".equals(widgetsParam.getPictureStyle())) {
                    mViewPager.setPadding(DeviceUtils.dpToPixel(context, 5), 0, DeviceUtils.dpToPixel(context, 5), 0);
                }

                mViewPager.setAdapter(new ImagePagerAdapter(widget.getParams(), widget.getContent(), layoutId, context, itemClickListener));
                // The starting page is content size times 100, for example 200 for two slides, a
                // multiple of the slide count far from page 0.
                mViewPager.setCurrentItem(widget.getContent().size() * 100);
                CommonUtils.changeViewPagerSpeedScroll(mViewPager);
            }

        } else {
            //for normal article
            view = (RelativeLayout) inflater.inflate(R.layout.small_image_list_layout, null);
            // The title view is used without a check, so the small-image layout must contain it.
            TextView articleTitle = view.findViewById(R.id.article_small_title);
            articleTitle.setText(data.getTitle());
            //限制文章列表标题的行数
            if (data.getWidget() != null && data.getWidget().getParams() != null) {
                ArticleWidgetsParam widgetsParam = data.getWidget().getParams();
                // Any titleRowCount other than null or "naturalRows" is parsed as a line limit;
                // for example, "2" caps the title at two lines ending in an ellipsis. Non-numeric
                // text makes Integer.valueOf throw NumberFormatException.
                if (!"naturalRows".equals(widgetsParam.getTitleRowCount()) && widgetsParam.getTitleRowCount()!=null) {
                    //设置行数
                    articleTitle.setMaxLines(Integer.valueOf(widgetsParam.getTitleRowCount()));
                    //设置省略符号
                    articleTitle.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            //typeTag for pdf only
            ImageView typeTag = view.findViewById(R.id.article_type);
            // The PDF tag background is set only for items that open "magazineDetail". Because the
            // layout is freshly inflated on every bind, other rows keep the default and need no
            // reset.
            if (typeTag != null && "magazineDetail".equals(data.getIntentActivity())) {
                typeTag.setBackground(this.itemView.getResources().getDrawable(R.mipmap.pdf_tip_bg));
            }
            //normal small image
            ImageView cover = view.findViewById(R.id.article_small_image);
            // Glide crops the image to fill the cover view and rounds its corners with
            // GlideRoundTransform(10). The small placeholder shows until the small cover URL
            // loads.
            RequestOptions options = new RequestOptions()
                    .centerCrop().transform(new GlideRoundTransform(10))
                    .placeholder(R.mipmap.placeholder_small);
            Glide.with(itemView.getContext())
                    .load(data.getSmallCoverUrl())
                    .apply(options)
                    .into(cover);
            if (view != null) {
                updateSocialUI(view, data);
            }
        }
        if (view != null)
            parent.addView(view, rootLayoutParam);
    }

    @Override
    protected void onRelease() {

    }


    /**
     * Only the publish time is filled here. Its release time string is read with the pattern
     * yyyy-MM-dd HH:mm:ss by FriendlyTimeTool.
     */
    private void updateSocialUI(View view, ArticleInfo data) {
        if (data != null) {
            //文章发布时间
            TextView v_text = (TextView) view.findViewById(R.id.publish_time_text);
            v_text.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
