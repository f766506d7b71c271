/*
 * Rebuilds the whole row on every bind: the root RelativeLayout is cleared, one layout is inflated
 * for the article, configured, and appended. A widget whose attribute is "advertising" or "AcrCo"
 * becomes an auto-sliding carousel built from CustomViewpager, a SlideView indicator and an
 * ImagePagerAdapter. A widget with any other attribute leaves the row empty. An article without a
 * widget becomes a large cover card: a video card whose taps go to the two listeners given at
 * construction, or an image card. Both card types load the cover with Glide and fill in the
 * publish time through updateSocialUI.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.SlideView;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import xyz.doikki.videocontroller.component.PrepareView;

/**
 * Holder for large-format article rows, whose content depends on the bound ArticleInfo's widget
 * and video URL.
 */
public class LargeImageItemHolder extends BaseHolder<ArticleInfo> {

    /**
     * Resolved once from the item view's context when the holder is created.
     */
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    /**
     * Either listener may be null, and the click handler checks each one before calling it.
     */
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    /**
     * Keeps the two callbacks so the video card built in setData can forward taps to them.
     */
    public LargeImageItemHolder(View itemView, OnItemChildClickListener listener, OnVideoItemClickListener videoItemClickListener) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
        mOnItemChildClickListener = listener;
        mOnVideoItemClickListener = videoItemClickListener;
    }

    /**
     * Everything is decided again for each bind, so a recycled holder can switch between carousel,
     * video and image layouts without leftover state.
     */
    @Override
    public void setData(final ArticleInfo data,final int position) {
        final Context mContext = itemView.getContext();

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout layout = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Views are recycled and every bind inflates a fresh child. Without this step, content
        // from earlier binds would pile up in the root.
        layout.removeAllViews();
        // Usable width is the screen width minus 5dp on each side. For example, on a 1080px screen
        // at 3x density, 5dp is 15px, giving 1080 − 30 = 1050px.
        int width = (int) DeviceUtils.getScreenWidth(mContext) - DeviceUtils.dpToPixel(mContext, 5) * 2;
        int height;
        RelativeLayout mllayout = null;
        if (data.getWidget() != null) {
            final ArticleWidgets mWidget = data.getWidget();
            ArticleWidgetsParam widgetsParam = mWidget.getParams();
            // Comparing from the string constant means a null attribute simply falls through to
            // the next check.
            if ("advertising".equals(mWidget.getAttribute())) {
                mllayout = (RelativeLayout) inflater.inflate(R.layout.widget_carousel_layout, null);
                RelativeLayout advertLayout = (RelativeLayout) mllayout.findViewById(R.id.advertise_layout);
                final CustomViewpager mViewPager = (CustomViewpager) mllayout.findViewById(R.id.banner_layout);
                final SlideView slideView = (SlideView) mllayout.findViewById(R.id.page_indicator);
                ImageView showView = (ImageView) mllayout.findViewById(R.id.error_place_holder);
                // The stay time is read as whole seconds and converted to milliseconds for the
                // pager, so "3" becomes 3000. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                if (mWidget.getParams() != null && !TextUtils.isEmpty(mWidget.getParams().getStayTime())) {
                    mViewPager.setScrollTime(Integer.valueOf(mWidget.getParams().getStayTime()) * 1000);
                }
                // getContent() must be non-null here. With no items, the error placeholder is
                // shown and the advert area shrinks by another 5dp per side at 16:9. For example,
                // 1050 becomes 1020 wide and 1020·9/16 = 573 high after integer division.
                if (mWidget.getContent().size() == 0) {
                    showView.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.INVISIBLE);
                    slideView.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams) advertLayout.getLayoutParams();
                    width = width - (DeviceUtils.dpToPixel(mContext, 5) * 2);
                    height = width * 9 / 16;
                    mlayoutParams.width = width;
                    mlayoutParams.height = height;
                    advertLayout.setLayoutParams(mlayoutParams);
                } else {
                    showView.setVisibility(View.INVISIBLE);
                    slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                    slideView.setTagImage(data.getWidget().getContent().size());
                    mViewPager.setAutoSlide(true);
                    // The indicator follows the selected page. Auto-sliding is paused while the
                    // user drags or settles a page, and resumed only when scrolling is idle, so
                    // automatic and manual scrolls don't compete.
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
                    // On an item tap, the position is first recorded on the application's
                    // buried-point tracker, using the outer widget's params name when both exist.
                    // The intent event is then posted either way.
                    PagerAdapterItemClickListener mpClickListener = new PagerAdapterItemClickListener() {
                        @Override
                        public void onItemClick(ArticleInfo data) {
                            if (data.getOutWidget() != null) {
                                final ArticleWidgets outWidget = data.getOutWidget();
                                if (outWidget.getParams() != null) {
                                    GoingNewsApplication.getApplication().getBuriedPoint().setPosition(outWidget.getParams().getName());
                                }
                            }
                            CommonUtils.postIntentEvent(data);
                        }
                    };
                    // A carousel with exactly one item uses the dedicated advertise layout; two or
                    // more items use the regular slide layout.
                    int layoutRes = R.layout.slide_image_layout;
                    if (mWidget.getContent().size() == 1) {
                        layoutRes = R.layout.advertise_slide_image_layout;
                    }
                    // The "fit" picture style insets the pager by 5dp on the left and right. Other
                    // styles leave the padding untouched.
                    if (widgetsParam != null && "fit".equals(widgetsParam.getPictureStyle())) {
                        mViewPager.setPadding(DeviceUtils.dpToPixel(mContext, 5), 0, DeviceUtils.dpToPixel(mContext, 5), 0);
                    }
                    mViewPager.setAdapter(new ImagePagerAdapter(mWidget.getParams(), mWidget.getContent(), layoutRes, mContext, mpClickListener));
                    // Starts on a page index that is a multiple of the item count, e.g. 300 for
                    // three items. The raw index is what reaches slideView.updateIndex.
                    mViewPager.setCurrentItem(mWidget.getContent().size() * 100);
                    // Applied after the adapter and start page are set, so the scroll-speed change
                    // acts on the configured pager.
                    CommonUtils.changeViewPagerSpeedScroll(mViewPager);
                }
            } else if ("AcrCo".equals(mWidget.getAttribute())) {
                mllayout = (RelativeLayout) inflater.inflate(R.layout.widget_acr_co_layout, null);
                final CustomViewpager mViewPager = (CustomViewpager) mllayout.findViewById(R.id.banner_layout);
                final SlideView slideView = (SlideView) mllayout.findViewById(R.id.page_indicator);
                slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                slideView.setTagImage(data.getWidget().getContent().size());
                mViewPager.setAutoSlide(true);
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
                PagerAdapterItemClickListener mpClickListener = new PagerAdapterItemClickListener() {
                    @Override
                    public void onItemClick(ArticleInfo data) {
                        if (data.getIntentExtra() != null) {
                            final IntentExtra mIntentExtra = data.getIntentExtra();
                            if (mIntentExtra != null) {
                                ActivityUtils.showHomeActivity(itemView.getContext(), mIntentExtra);
                            }
                        }
                    }
                };
                mViewPager.setAdapter(new ImagePagerAdapter(widgetsParam, mWidget.getContent(), R.layout.slide_image_layout, mContext, mpClickListener));
                mViewPager.setCurrentItem(mWidget.getContent().size() * 100);
                CommonUtils.changeViewPagerSpeedScroll(mViewPager);
            }
        } else {
            // Cover images are center-cropped and then given rounded corners with radius 10. The
            // image branch below adds a placeholder to these same options before loading.
            RequestOptions options = new RequestOptions();
            options.centerCrop().transform(new GlideRoundTransform(10));
            String coverUrl;
            ImageView imageView;
            // A non-empty video URL selects the video card. A null or empty URL falls through to
            // the image card.
            if (!TextUtils.isEmpty(data.getVideoUrl())) {
                mllayout = (RelativeLayout) inflater.inflate(R.layout.large_video_list_layout, null);
                TextView articleTitle = (TextView) mllayout.findViewById(R.id.article_large_title);
                // Title is inset 10dp from the left and 8dp from the top, with no right or bottom
                // padding.
                articleTitle.setPadding(DeviceUtils.dpToPixel(mContext, 10), DeviceUtils.dpToPixel(mContext, 8), 0, 0);
                articleTitle.setText(data.getTitle());
                if (data.getWidget() != null && data.getWidget().getParams() != null) {
                    ArticleWidgetsParam mParams = data.getWidget().getParams();
                    if (!"naturalRows".equals(mParams.getTitleRowCount()) && mParams.getTitleRowCount() != null) {
                        articleTitle.setMaxLines(Integer.valueOf(mParams.getTitleRowCount()));
                        articleTitle.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

                FrameLayout frameLayout = (FrameLayout) mllayout.findViewById(R.id.fl_container);
                RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                final int position1 = position;
                // One listener serves both the video container and the whole card, distinguished
                // by view id. A container tap reports a child click with the position, −1 and
                // null. A tap elsewhere on the card reports a video item click with the article.
                // The position is copied into a final local for the anonymous class.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.fl_container) {
                            if (mOnItemChildClickListener != null) {
                                mOnItemChildClickListener.onItemChildClick(position1, -1, null);
                            }
                        } else {
                            if (mOnVideoItemClickListener != null) {
                                mOnVideoItemClickListener.onVideoItemClick(data, position1);
                            }
                        }
                    }
                };
                frameLayout.setOnClickListener(clickListener);
                mllayout.setOnClickListener(clickListener);
                // "16:9" and unknown sizes both use width·9/16. "720:316" uses width·79/180, which
                // is 316/720 reduced. With width 1050 these give 590 and 460 after integer
                // division.
                int finalHeight = 0;
                height = width * 9 / 16;
                if ("16:9".equals(data.getCoverSize())) {
                    finalHeight = height;
                } else if ("720:316".equals(data.getCoverSize())) {
                    finalHeight = width * 79 / 180;
                } else {
                    finalHeight = height;
                }
                mlayoutParams.width = width;
                mlayoutParams.height = finalHeight;
                frameLayout.setLayoutParams(mlayoutParams);

                // The play button inside PrepareView is resized to 38dp square and moved to the
                // bottom-left corner with 12dp margins. This is skipped if the view has no
                // start_play child.
                PrepareView prepareView = (PrepareView) mllayout.findViewById(R.id.article_large_video);
                ImageView playerBtn = (ImageView) prepareView.findViewById(R.id.start_play);
                if (playerBtn != null) {
                    FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams) playerBtn.getLayoutParams();
                    playerLayoutParams.width = DeviceUtils.dpToPixel(mContext, 38);
                    playerLayoutParams.height = DeviceUtils.dpToPixel(mContext, 38);
                    playerLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    playerLayoutParams.leftMargin = DeviceUtils.dpToPixel(mContext, 12);
                    playerLayoutParams.bottomMargin = DeviceUtils.dpToPixel(mContext, 12);
                    playerBtn.setBackgroundResource(R.mipmap.video_play_btn);
                }
                // The big cover goes into PrepareView's thumb, so the shared Glide call below
                // fills the video preview.
                ImageView thumb = (ImageView) prepareView.findViewById(R.id.thumb);
                imageView = thumb;
                coverUrl = data.getBigCoverUrl();
            } else {
                // Image card: same title handling and height rule as the video card, but the cover
                // sits in a plain ImageView.
                mllayout = (RelativeLayout) inflater.inflate(R.layout.large_image_list_layout, null);
                TextView articleTitle = (TextView) mllayout.findViewById(R.id.article_large_title);
                articleTitle.setPadding(DeviceUtils.dpToPixel(mContext, 10), DeviceUtils.dpToPixel(mContext, 8), 0, 0);
                articleTitle.setText(data.getTitle());
                if (data.getWidget() != null && data.getWidget().getParams() != null) {
                    ArticleWidgetsParam mParams = data.getWidget().getParams();
                    if (!"naturalRows".equals(mParams.getTitleRowCount()) && mParams.getTitleRowCount() != null) {
                        articleTitle.setMaxLines(Integer.valueOf(mParams.getTitleRowCount()));
                        articleTitle.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
                ImageView articleImage = (ImageView) mllayout.findViewById(R.id.article_large_image);
                RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams) articleImage.getLayoutParams();
                int finalHeight = 0;
                height = width * 9 / 16;
                if ("16:9".equals(data.getCoverSize())) {
                    finalHeight = height;
                } else if ("720:316".equals(data.getCoverSize())) {
                    finalHeight = width * 79 / 180;
                } else {
                    finalHeight = height;
                }
                mlayoutParams.width = width;
                mlayoutParams.height = finalHeight;
                articleImage.setLayoutParams(mlayoutParams);
                // Only the image card gets a placeholder while the cover loads; the video thumb
                // has none.
                options.placeholder(R.mipmap.placeholder_long);
                imageView = articleImage;
                coverUrl = data.getBigCoverUrl();
                // The album badge is shown only when the article opens the "atlasDetail" screen.
                // It is hidden otherwise, so a recycled view never keeps a stale badge.
                ImageView albumIcon = (ImageView) mllayout.findViewById(R.id.album_tip);
                if (albumIcon != null) {
                    if ("atlasDetail".equals(data.getIntentActivity())) {
                        albumIcon.setVisibility(View.VISIBLE);
                    } else {
                        albumIcon.setVisibility(View.GONE);
                    }
                }
                // The play overlay is shown when the article reports at least one video. A count
                // of zero or less hides it.
                ImageView startPlay = (ImageView) mllayout.findViewById(R.id.start_play);
                if (startPlay != null) {
                    if (data.getVideoNum() > 0) {
                        startPlay.setVisibility(View.VISIBLE);
                    } else {
                        startPlay.setVisibility(View.GONE);
                    }
                }
            }

            // Both card types reach this call with imageView and coverUrl set, so one Glide
            // request serves either layout.
            Glide.with(itemView.getContext()).load(coverUrl).apply(options).into(imageView);
            if (mllayout != null) {
                updateSocialUI(mllayout, data, position);
            }
        }

        // Added as full width with wrap-content height. When a widget carries an unrecognised
        // attribute, nothing is inflated and the row stays empty after the earlier removeAllViews.
        if (mllayout != null) {
            layout.addView(mllayout, layoutParam);
        }
    }

    /**
     * The given layout must contain publish_time_text, because the looked-up view is used without
     * a null check. The release time is passed to FriendlyTimeTool together with the pattern
     * "yyyy-MM-dd HH:mm:ss", and its result is shown as is. The position argument is not read.
     */
    private void updateSocialUI(View rootView, ArticleInfo article, int position) {
        if (article != null) {
            TextView mPublishText = (TextView) rootView.findViewById(R.id.publish_time_text);
            String mReleaseTime = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), article.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            mPublishText.setText(mReleaseTime);
        }
    }

    /**
     * Nothing is released here. Every child view is discarded and rebuilt by the next setData
     * call.
     */
    @Override
    protected void onRelease() {

    }


}
