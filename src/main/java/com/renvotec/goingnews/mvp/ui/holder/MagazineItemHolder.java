/*
 * Binds one ArticleInfo into a magazine list row. A widget with the "advertising" attribute
 * produces an auto-sliding ad carousel; any other item, including one with no widget, produces a
 * card with title, summary and a rounded cover. Before building, setData adjusts the row's top
 * margin by position, using a default margin captured on the first bind. The constructor pulls the
 * image loader from the app component, while covers are loaded here through Glide.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MagazineItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    /**
     * The row's original top margin, read from its layout params on the first bind; null until
     * then.
     */
    private Integer mDefaultTopMargin;

    public MagazineItemHolder(View itemView) {
        super(itemView);
        //可以在任何可以拿到 Application 的地方, 拿到 AppComponent, 从而得到用 Dagger 管理的单例对象
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        Context mContext = itemView.getContext();

        // The first row loses its top margin and every other row gets the captured default back.
        // The default is read before any change, so a layout margin of 8 px gives 0 at position 0
        // and 8 px at position 3.
        RecyclerView.LayoutParams mParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (mDefaultTopMargin == null) {
            mDefaultTopMargin = mParams.topMargin;
        }
        if (position == 0) {
            mParams.topMargin = 0;
        } else {
            mParams.topMargin = mDefaultTopMargin;
        }

        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        RelativeLayout mParent = (RelativeLayout) itemView;
        ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mParent.removeAllViews();
        RelativeLayout rl = null;
        ArticleWidgets widgets = data.getWidget();
        // Width here is the full screen width, with no side insets subtracted.
        int screenWidth = (int) DeviceUtils.getScreenWidth(mContext);
        // A null widget or any attribute other than "advertising" falls through to the magazine
        // card.
        if (widgets != null && "advertising".equals(widgets.getAttribute())) {
            ArticleWidgetsParam p = widgets.getParams();
            // 广告
            RelativeLayout carouselView = (RelativeLayout) mLayoutInflater.inflate(R.layout.widget_carousel_layout, null);
            RelativeLayout advertiseLayout = (RelativeLayout) carouselView.findViewById(R.id.advertise_layout);
            final CustomViewpager mViewPager = (CustomViewpager) carouselView.findViewById(R.id.banner_layout);
            final SlideView slideView = (SlideView) carouselView.findViewById(R.id.page_indicator);
            ImageView errorPlaceHolder = (ImageView) carouselView.findViewById(R.id.error_place_holder);
            // 设置轮播停留时间
            if (widgets.getParams() != null && !TextUtils.isEmpty(widgets.getParams().getStayTime())) {
                // Stay time is in seconds, so "5" becomes 5000 ms; a non-numeric value throws
                // NumberFormatException.
                mViewPager.setScrollTime(Integer.valueOf(widgets.getParams().getStayTime()) * 1000);
            }

            // An empty ad list shows the placeholder and sizes the box at 16:9 after a 5 dp inset
            // on each side: with 1080 px and 15 px per 5 dp, that is 1050 × 590.
            if (widgets.getContent().size() == 0) {  // 无图片广告
                errorPlaceHolder.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.INVISIBLE);
                slideView.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) advertiseLayout.getLayoutParams();
                int w = screenWidth - DeviceUtils.dpToPixel(mContext, 5) * 2;
                int h = w * 9 / 16;
                params_.width = w;
                params_.height = h;
                advertiseLayout.setLayoutParams(params_);
            } else {
                errorPlaceHolder.setVisibility(View.INVISIBLE);
                //底部点控件的idle、selected状态图片源
                slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                slideView.setTagImage(data.getWidget().getContent().size());

                mViewPager.setAutoSlide(true);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Auto-sliding runs only while the pager is idle (state 0) and pauses
                        // during drags and settling.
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

                // The tap records the outer widget's position name when present, then posts an
                // intent event for the tapped item.
                PagerAdapterItemClickListener itemClickListener = new PagerAdapterItemClickListener() {
                    @Override
                    public void onItemClick(ArticleInfo info) {
                        if (info.getOutWidget() != null) {
                            ArticleWidgets widget = info.getOutWidget();
                            if (widget.getParams() != null) {
                                GoingNewsApplication.getApplication().getBuriedPoint().setPosition(widget.getParams().getName());
                            }
                        }
                        CommonUtils.postIntentEvent(info);
                    }
                };

                int resId = R.layout.slide_image_layout;
                // A single ad uses its own page layout.
                if (widgets.getContent().size() == 1) {  // 只有一项内容
                    resId = R.layout.advertise_slide_image_layout;
                }

                if (p != null && "fit".equals(p.getPictureStyle())) {
                    mViewPager.setPadding(DeviceUtils.dpToPixel(mContext, 5), 0, DeviceUtils.dpToPixel(mContext, 5), 0);
                }

                mViewPager.setAdapter(new ImagePagerAdapter(widgets.getParams(), widgets.getContent(), resId, mContext, itemClickListener));
                // Starting at size × 100 (3 items → page 300) lands on a multiple of the item
                // count with many pages before it, so backward swipes work immediately.
                mViewPager.setCurrentItem(widgets.getContent().size() * 100);
                CommonUtils.changeViewPagerSpeedScroll(mViewPager);
            }
            rl = carouselView;
        } else {
            // 杂志
            rl = (RelativeLayout) mLayoutInflater.inflate(R.layout.magazine_list_layout, null);
            TextView title = (TextView) rl.findViewById(R.id.article_small_title);
            title.setText(data.getTitle());

            TextView summary = rl.findViewById(R.id.article_small_summary);
            summary.setText(data.getSummary());

            // 设置标题最多显示行数
            if (data.getWidget() != null && data.getWidget().getParams() != null) {
                ArticleWidgetsParam params = data.getWidget().getParams();
                // titleRowCount "naturalRows" or null leaves the title unbounded; otherwise it is
                // parsed as a line count, so "3" gives three lines with an ellipsis.
                if ((!"naturalRows".equals(params.getTitleRowCount()) && params.getTitleRowCount() != null)) {
                    title.setMaxLines(Integer.valueOf(params.getTitleRowCount()));
                    title.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            ImageView mImageView = rl.findViewById(R.id.article_small_image);
            // The big cover URL is cropped to fill and rounded, with the small placeholder shown
            // until it loads.
            RequestOptions requestOptions = new RequestOptions().centerCrop().transform(new GlideRoundTransform(10))
                    .placeholder(R.mipmap.placeholder_small);
            Glide.with(itemView.getContext()).load(data.getBigCoverUrl()).apply(requestOptions).into(mImageView);

        }
        // rl is always set in both branches above, so the built layout is added to the row here.
        if (rl != null) {
            mParent.addView(rl, mLayoutParams);
        }
    }

    /**
     * Sets only the friendly publish time, parsed from the release time with the "yyyy-MM-dd
     * HH:mm:ss" pattern; v must contain publish_time_text.
     */
    private void updateSocialUI(View v, final ArticleInfo data) {
        if (data != null) {
            // 发布时间
            TextView timeText = (TextView) v.findViewById(R.id.publish_time_text);
            timeText.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRelease() {

    }
}
