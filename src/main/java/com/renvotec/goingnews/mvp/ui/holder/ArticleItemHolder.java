/*
 * Builds each list row from the widget attached to an ArticleInfo. setData clears the row's
 * RelativeLayout, picks a layout from the widget's attribute string and params, inflates and fills
 * it, and adds it back, so each bind starts from fresh views. Most large-image items and all
 * thumbnails use updateSocialUI for the date, like, share and column row, and pass a cover view
 * and URL to one Glide load at the end of setData. Paged and grid widgets are built from
 * MyViewPagerAdapter and the icon helpers, and taps in nested lists go to one shared listener that
 * calls CommonUtils.postIntentEvent. Other taps reach the two constructor listeners,
 * gotoMoreClickEvent, or EventBus messages stamped with the owner object's hashCode and tagged by
 * whether the context is a SingleDashboardActivity.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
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
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsContent;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.model.entity.articlelist.SubscriptAttribute;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.SingleDashboardActivity;
import com.renvotec.goingnews.mvp.ui.adapter.AudioVisualAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.CarouselAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.CompartmentAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.CompartmentSmallAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.IconBigAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.IconSmallAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.MostReadArticlePagerAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.IconWidgetItemDecoration;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.AutoHeightViewPager;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.MostReadArticleTransform;
import com.renvotec.goingnews.mvp.ui.widget.SlideView;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

import timber.log.Timber;

import xyz.doikki.videocontroller.component.PrepareView;

/**
 * The holder caches no child views. setData throws away and re-inflates the whole widget layout on
 * every bind, so view state set for one item cannot carry over when the holder is reused for
 * another.
 */
public class ArticleItemHolder extends BaseHolder<ArticleInfo> {

    /**
     * Taken from the application component in the constructor. It loads the module icons, author
     * portraits and column logos through ImageConfigImpl; article covers go straight to Glide
     * instead.
     */
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    /**
     * Gets onItemChildClick from the large video layout and is passed down to CompartmentAdapter.
     * It may be null, and every direct call in this class checks for that first.
     */
    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * Gets onVideoItemClick for large video items and is passed down to CompartmentAdapter. Null
     * is allowed and is checked before each direct call.
     */
    private OnVideoItemClickListener mOnVideoItemClickListener;
    /**
     * Owner value passed in by the caller. Its hashCode is stamped on every EventBus MessageWrap
     * this holder posts, and the value itself goes to both compartment adapters. It is
     * dereferenced inside click handlers and during weather binding, so a null owner throws there.
     */
    private Object object;

    public ArticleItemHolder(View itemView, Object object, OnItemChildClickListener listener, OnVideoItemClickListener onVideoItemClickListener) {
        super(itemView);
        // The app component is resolved once per holder from the item view's context, which must
        // reach the framework's application component for this lookup to succeed.
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();
        this.mOnItemChildClickListener = listener;
        this.mOnVideoItemClickListener = onVideoItemClickListener;
        this.object = object;
    }

    @Override
    public void setData(final ArticleInfo data, final int position) {
        // Most branches read param without a null check, so any widget reaching setData is
        // expected to carry params. Only the advertising branch guards getParams, and only before
        // reading the stay time.
        final Context context = itemView.getContext();
        final ArticleWidgets articleWidgets = data.getWidget();
        final ArticleWidgetsParam param = articleWidgets.getParams();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The item view must be a RelativeLayout. The chosen widget layout is added to it at the
        // end with match-parent width and wrap-content height.
        RelativeLayout rootLayout = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Clearing first is what makes rebinding work. The holder is reused for items of any
        // widget type, and without this each bind would add another inflated layout below the
        // previous one.
        rootLayout.removeAllViews();
        // Every cover size below is worked out from this pixel width minus side margins, so covers
        // follow the screen width rather than sizes in the layout XML.
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);

        // Whichever branch runs fills these three, and they are used after the branch chain. child
        // is added to the root, and the cover is loaded only when both coverView and a non-empty
        // coverUrl were set.
        View child = null;
        String coverUrl = null;
        ImageView coverView = null;
        // Shared Glide options: centre-crop plus a rounded transform of 10. A branch may add its
        // own placeholder before the load at the end, and the carousel branch reuses this same
        // instance for every page.
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.transform(new GlideRoundTransform(10));

        //*******************大图模式***********************
        if ("large".equals(articleWidgets.getAttribute()) || "special".equals(articleWidgets.getAttribute())
                || "multipleColumns".equals(articleWidgets.getAttribute()) || "mediaComponents".equals(articleWidgets.getAttribute())) {

            // Both branches below assign this before use. It is read again after them by the
            // padding rule.
            TextView titleView;
            // The video layout is used only when a video URL exists and coverStyle is non-zero. A
            // video item with coverStyle 0 falls into the picture branch, where style 0 hides the
            // cover.
            if (!TextUtils.isEmpty(data.getVideoUrl()) && data.getCoverStyle() != 0) {
                //***********视频*************
                if ("up".equals(param.getTitlePosition())) {
                    // Any title position other than "up", null included, gets the title-down
                    // layout, so the lookups below always have a child.
                    child = inflater.inflate(R.layout.widget_large_video_title_up_layout, null);
                } else {
                    child = inflater.inflate(R.layout.widget_large_video_title_down_layout, null);
                }

                titleView = (TextView) child.findViewById(R.id.article_large_title);
                titleView.setText(data.getTitle());
                // A titleRowCount other than null or "naturalRows" must be a decimal integer. It
                // becomes the line limit with a trailing ellipsis; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                if (!"naturalRows".equals(param.getTitleRowCount()) && param.getTitleRowCount() != null) {
                    titleView.setMaxLines(Integer.valueOf(param.getTitleRowCount()));
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }

                // One listener serves both the cover container and the whole item. A cover tap
                // with imageScale "1:1" counts as a video item tap. Any other cover tap is
                // reported as a child click with index -1 and no view. A tap anywhere else on the
                // item is always a video item tap.
                View.OnClickListener videoClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.fl_container) {
                            if (!TextUtils.isEmpty(param.getImageScale()) && "1:1".equals(param.getImageScale())) {
                                //缩略图比例为1:1时，点击封面按视频条目点击处理
                                if (mOnVideoItemClickListener != null)
                                    mOnVideoItemClickListener.onVideoItemClick(data, position);
                            } else {
                                if (mOnItemChildClickListener != null)
                                    mOnItemChildClickListener.onItemChildClick(position, -1, null);
                            }


                        } else {
                            if (mOnVideoItemClickListener != null)
                                mOnVideoItemClickListener.onVideoItemClick(data, position);
                        }
                    }
                };

                FrameLayout frameLayout = (FrameLayout) child.findViewById(R.id.fl_container);
                frameLayout.setOnClickListener(videoClick);
                // Both views share videoClick, which tells them apart only by view id, so the
                // container must keep the fl_container id for the cover rules to apply.
                child.setOnClickListener(videoClick);
                RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                // The cover is the full width less 5dp on each side, 16:9 by default. For example,
                // a 1080px screen at density 3 gives 1080 - 30 = 1050px wide and 1050*9/16 = 590px
                // high; integer division drops the .625.
                int width = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
                int height = width * 9 / 16;
                // With no imageScale, the server's coverSize picks the ratio. "720:316" gives
                // height = width*79/180, the same ratio divided by 4, so 1050px wide becomes 460px
                // high. Any other coverSize keeps 16:9. The big cover URL is used in both cases.
                if (TextUtils.isEmpty(param.getImageScale())){
                    if (!"16:9".equals(data.getCoverSize()) && "720:316".equals(data.getCoverSize())) {
                        height = width*79/180;
                    }
                    coverUrl = data.getBigCoverUrl();
                } else {
                    // A "1:1" scale makes the cover square (1050 by 1050 in the example above) and
                    // switches to the small cover URL. Any other non-empty scale keeps 16:9 with
                    // the big cover.
                    if ("1:1".equals(param.getImageScale())) {
                        height = width;
                        coverUrl = data.getSmallCoverUrl();
                    } else {
                        coverUrl = data.getBigCoverUrl();
                    }
                }

                videoLayoutParams.width = width;
                videoLayoutParams.height = height;
                frameLayout.setLayoutParams(videoLayoutParams);

                // The video cover sits inside the player's PrepareView. Its start_play button and
                // thumb image are looked up inside that view, so the layout must hold a
                // PrepareView under article_large_video.
                PrepareView prepareView = (PrepareView) child.findViewById(R.id.article_large_video);
                ImageView startPlay = (ImageView) prepareView.findViewById(R.id.start_play);
                // In "fit" style the container is inset 5dp on the left, top and right, with no
                // bottom inset, so the cover sits inside the computed box instead of running edge
                // to edge.
                if ("fit".equals(param.getPictureStyle())) {
                    frameLayout.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5),
                            DeviceUtils.dpToPixel(context, 5), 0);
                }
                if (null != startPlay) {
                    // The play button is resized to 38dp and pinned to the bottom-left corner,
                    // 12dp in from both edges. The params object is edited in place on the freshly
                    // inflated view.
                    FrameLayout.LayoutParams startPlayParams = (FrameLayout.LayoutParams) startPlay.getLayoutParams();
                    //播放按钮设为38dp，放在左下角
                    startPlayParams.width = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                    startPlayParams.height = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                    startPlayParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    startPlayParams.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 12);
                    startPlayParams.bottomMargin = DeviceUtils.dpToPixel(itemView.getContext(), 12);
                    startPlay.setBackgroundResource(R.mipmap.video_play_btn);
                }

                // The player's thumb becomes the cover target. The Glide load for it runs after
                // the branch chain, using the coverUrl chosen above.
                coverView = (ImageView) prepareView.findViewById(R.id.thumb);
            } else {
                //详情 标题显示位置
                if ("up".equals(param.getTitlePosition())) {
                    // A title position other than "up" or "down" leaves child null here, and the
                    // fallback below then picks the title-down layout.
                    child = inflater.inflate(R.layout.widget_large_title_up_layout, null);
                } else if ("down".equals(param.getTitlePosition())) {
                    child = inflater.inflate(R.layout.widget_large_title_down_layout, null);
                }

                // For the special attribute, its own up or down variant replaces the plain layout
                // just inflated, and the first inflated view is discarded.
                if ("special".equals(articleWidgets.getAttribute())) {
                    if ("up".equals(param.getTitlePosition())) {
                        child = inflater.inflate(R.layout.widget_large_special_title_up_layout, null);
                    } else if ("down".equals(param.getTitlePosition())) {
                        child = inflater.inflate(R.layout.widget_large_special_title_down_layout, null);
                    }
                }


                if (null == child) {
                    child = inflater.inflate(R.layout.widget_large_title_down_layout, null);
                }

                titleView = (TextView) child.findViewById(R.id.article_large_title);
                titleView.setText(data.getTitle());
                if (!"naturalRows".equals(param.getTitleRowCount()) && param.getTitleRowCount() != null) {
                    titleView.setMaxLines(Integer.valueOf(param.getTitleRowCount()));
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }

                coverView = (ImageView) child.findViewById(R.id.article_large_image);
                // coverStyle 0 hides the cover and uses a 17dp bold title. coverStyle 1 shows a
                // sized cover with a 15dp regular title. Any other value keeps the layout defaults
                // and never sets coverUrl, so no cover is loaded at the end.
                if (data.getCoverStyle() == 0) {
                    coverView.setVisibility(View.GONE);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    titleView.getPaint().setFakeBoldText(true);
                } else if (data.getCoverStyle() == 1) {
                    coverView.setVisibility(View.VISIBLE);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    titleView.getPaint().setFakeBoldText(false);
                    // Same sizing rules as the video branch: screen width less 10dp, 16:9 by
                    // default, 79/180 for "720:316" when imageScale is empty, and square with the
                    // small cover when imageScale is "1:1".
                    RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                    int width = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
                    int height = width*9/16;
                    if (TextUtils.isEmpty(param.getImageScale())){
                        if (!"16:9".equals(data.getCoverSize()) && "720:316".equals(data.getCoverSize())) {
                            height = width*79/180;
                        }
                        coverUrl = data.getBigCoverUrl();
                    } else {
                        if ("1:1".equals(param.getImageScale())) {
                            height = width;
                            coverUrl = data.getSmallCoverUrl();
                        } else {
                            coverUrl = data.getBigCoverUrl();
                        }
                    }

                    coverParams.width = width;
                    coverParams.height = height;
                    coverView.setLayoutParams(coverParams);
                    // The long placeholder is set only on this path, which is the one where a
                    // cover will actually be requested.
                    requestOptions.placeholder(R.mipmap.placeholder_long);
                }

                // The album tip is optional in the layout. When it exists, it shows only for items
                // whose intentActivity is "atlasDetail".
                ImageView albumTip = (ImageView) child.findViewById(R.id.album_tip);
                if (albumTip != null) {
                    if ("atlasDetail".equals(data.getIntentActivity())) {
                        albumTip.setVisibility(View.VISIBLE);
                    } else {
                        albumTip.setVisibility(View.GONE);
                    }
                }

                // For non-album items the play icon follows videoNum: shown when it is above zero,
                // hidden otherwise. Album items keep the icon at its layout default.
                ImageView startPlay = (ImageView) child.findViewById(R.id.start_play);
                if (null != startPlay) {
                    if (!"atlasDetail".equals(data.getIntentActivity())) {
                        if (data.getVideoNum() > 0) {
                            startPlay.setVisibility(View.VISIBLE);
                        } else {
                            startPlay.setVisibility(View.GONE);
                        }
                    }
                }

            }
            // Padding applies only to items without a video URL. "fit" insets the cover 5dp on
            // every side. Any other picture style leaves the cover flush and pads the title
            // instead: 10dp at the sides, 12dp above and below.
            if (null != coverView && null != titleView && TextUtils.isEmpty(data.getVideoUrl())) {
                if ("fit".equals(param.getPictureStyle())) {
                    coverView.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5),
                            DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
                } else {
                    titleView.setPadding(DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 12),
                            DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 12));
                }
            }
            // Special items get no social row. The other large-family attributes have their date,
            // likes, share and column info filled by updateSocialUI.
            if (null != child && !"special".equals(articleWidgets.getAttribute())) {
                updateSocialUI(position, child, data);
            }
        } else if ("thumbnail".equals(articleWidgets.getAttribute())) {//小图模式
            // Layout choice for thumbnails. coverSize "1:1" and "720:316" each have a right-title
            // and a left-title layout. The 16:9 family below covers every other size, plus a "1:1"
            // item with an unmatched title position. A "720:316" item whose title position is
            // neither "right" nor "left" gets no layout, and the row stays empty.
            RelativeLayout smallItemView = null;
            TextView titleView = null;
            if ("1:1".equals(data.getCoverSize())) {
                if ("right".equals(param.getTitlePosition())) {
                    smallItemView = (RelativeLayout) inflater.inflate(R.layout.widget_small_layout_title_right_1x1, null);
                    titleView = (TextView) smallItemView.findViewById(R.id.article_small_title);
                    // Right-title layouts pad the title's left by 10dp to keep it off the image;
                    // left-title layouts clear that padding.
                    titleView.setPadding(DeviceUtils.dpToPixel(context, 10), 0, 0, 0);
                } else if ("left".equals(param.getTitlePosition())) {
                    smallItemView = (RelativeLayout) inflater.inflate(R.layout.widget_small_layout_title_left_1x1, null);
                    titleView = (TextView) smallItemView.findViewById(R.id.article_small_title);
                    titleView.setPadding(0, 0, 0, 0);
                }
            }

            if ("720:316".equals(data.getCoverSize())) {
                if ("right".equals(param.getTitlePosition())) {
                    smallItemView = (RelativeLayout) inflater.inflate(R.layout.widget_small_layout_title_right_720x316, null);
                    titleView = (TextView) smallItemView.findViewById(R.id.article_small_title);
                    titleView.setPadding(DeviceUtils.dpToPixel(context, 10), 0, 0, 0);
                } else if ("left".equals(param.getTitlePosition())) {
                    smallItemView = (RelativeLayout) inflater.inflate(R.layout.widget_small_layout_title_left_720x316, null);
                    titleView = (TextView) smallItemView.findViewById(R.id.article_small_title);
                    titleView.setPadding(0, 0, 0, 0);
                }
            } else if (null == smallItemView) {
                // Reached for any coverSize other than "720:316" when no "1:1" layout was chosen.
                // A left title uses the 16:9 left layout. Otherwise a cloudHotWireCompartmentShow
                // of 0 picks the plain right layout, and any other value picks the vip right
                // layout, whose author row updateSocialUI fills.
                if ("left".equals(param.getTitlePosition())) {
                    smallItemView = (RelativeLayout) inflater.inflate(R.layout.widget_small_layout_title_left_16x9, null);
                } else {
                    // 判断超凡榜tag
                    if (param.getCloudHotWireCompartmentShow() == 0) {
                        smallItemView = (RelativeLayout) inflater.inflate(R.layout.widget_small_layout_title_right_16x9, null);
                    } else {
                        smallItemView = (RelativeLayout) inflater.inflate(R.layout.widget_small_layout_title_right_vip, null);
                    }
                }
                // The 16:9 layouts get 10dp of title padding at the left, top and right, and none
                // below.
                titleView = (TextView) smallItemView.findViewById(R.id.article_small_title);
                titleView.setPadding(DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 10),
                        DeviceUtils.dpToPixel(context, 10), 0);
            }

            // titleView is null only when no layout was inflated, and in that case the rest of the
            // thumbnail setup below is skipped as well.
            if (null != titleView) {
                titleView.setText(data.getTitle());
                if (!"naturalRows".equals(param.getTitleRowCount()) && param.getTitleRowCount() != null) {
                    titleView.setMaxLines(Integer.valueOf(param.getTitleRowCount()));
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            if (null != smallItemView) {
                // A magazineDetail item gets the PDF badge as its type icon background; every
                // other item keeps the layout's default.
                ImageView article_type = (ImageView) smallItemView.findViewById(R.id.article_type);
                if (article_type != null) {
                    if ("magazineDetail".equals(data.getIntentActivity())) {
                        article_type.setBackground(itemView.getResources().getDrawable(R.mipmap.pdf_tip_bg));
                    }
                }
                child = smallItemView;
                coverView = (ImageView) child.findViewById(R.id.article_small_image);
                // The small placeholder is the default. "16:9" and "720:316" covers use the long
                // placeholder so its shape matches the wide cover.
                int placeholder = R.mipmap.placeholder_small;
                if ("16:9".equals(data.getCoverSize()) || "720:316".equals(data.getCoverSize())) {
                    placeholder = R.mipmap.placeholder_long;
                }
                if ("fit".equals(param.getPictureStyle())) {
                    coverView.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5),
                            DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
                }
                requestOptions.placeholder(placeholder);
                // Thumbnails always load the big cover URL, even for "1:1" covers. The load
                // happens at the end through coverView.
                coverUrl = data.getBigCoverUrl();

                ImageView albumTip = (ImageView) smallItemView.findViewById(R.id.album_tip);
                if (albumTip != null) {
                    if ("atlasDetail".equals(data.getIntentActivity())) {
                        albumTip.setVisibility(View.VISIBLE);
                    } else {
                        albumTip.setVisibility(View.GONE);
                    }
                }

                // Every inflated thumbnail layout goes through updateSocialUI, which for this
                // attribute also hides the dashboard section.
                updateSocialUI(position, smallItemView, data);
            }
        } else if ("carousel".equals(articleWidgets.getAttribute())) {//轮播图模式
            // The carousel builds one page view per content item up front and gives the finished
            // list to MyViewPagerAdapter, so the pages are never recycled.
            RelativeLayout secondsItemView = (RelativeLayout) inflater.inflate(R.layout.widget_advertise_layout, null);
            if ("shortVideoCarousel".equals(articleWidgets.getAttribute())) {
                secondsItemView = (RelativeLayout) inflater.inflate(R.layout.widget_short_video_carousel_layout, null);
            }
            AutoHeightViewPager viewPager = (AutoHeightViewPager) secondsItemView.findViewById(R.id.advertise_viewpager);
            // Keeps up to three pages on each side of the current one attached, so nearby prebuilt
            // pages are not removed and re-added during short swipes.
            viewPager.setOffscreenPageLimit(3);

            RelativeLayout rl_gotoMore = (RelativeLayout) secondsItemView.findViewById(R.id.advertise_goto_more_rl);

            List<View> pageViews = new ArrayList<>();
            final List<ArticleInfo> contents = articleWidgets.getContent();

            // In "fit" style the pager uses padding so a neighbouring page peeks in. The listener
            // saves the offset when scrolling starts settling (state 2). On the first
            // onPageScrolled after that, it compares the new offset with the saved one to tell the
            // swipe direction, then moves the padding.
            if ("fit".equals(param.getPictureStyle())) {
                viewPager.setPageMargin(DeviceUtils.dpToPixel(itemView.getContext(), 0));
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    float lastPositionOffset = 0;
                    float settlingPositionOffset = 0;
                    boolean isCalledSettling = false;
                    int selectedPosition = 0;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        lastPositionOffset = positionOffset;
                        if (isCalledSettling) {
                            isCalledSettling = false;
                            int padding = DeviceUtils.dpToPixel(itemView.getContext(), 30);
                            if ("shortVideoCarousel".equals(articleWidgets.getAttribute())) {
                                padding = DeviceUtils.dpToPixel(itemView.getContext(), 130);
                            }
                            // Settling forward onto the last page moves the padding to the left so
                            // the previous page shows. The position here is the left page, so with
                            // five items it is 5 - 2 = 3. Every other case pads on the right. The
                            // padding is 30dp, or 130dp for "shortVideoCarousel".
                            if (lastPositionOffset > settlingPositionOffset) {
                                //向右滑动
                                if (position == contents.size() - 2) {
                                    viewPager.setPadding(padding, 0, 0, 0);
                                } else {
                                    viewPager.setPadding(0, 0, padding, 0);
                                }

                            } else {
                                //向左滑动
                                if (position == 0) {
                                    viewPager.setPadding(0, 0, padding, 0);
                                } else {
                                    viewPager.setPadding(0, 0, padding, 0);
                                }
                            }
                            viewPager.invalidate();
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Timber.e("lang== onPageSelected - position:" + position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        //when state == 0 表示完全停止
                        if (state == 0) {
                            // Idle (state 0) resets both saved offsets so the next swipe starts
                            // its direction test from zero.
                            lastPositionOffset = 0;
                            settlingPositionOffset = 0;
                        } else if (state == 2) { //处于 settling 状态
                            settlingPositionOffset = lastPositionOffset;
                            isCalledSettling = true;
                        }

                    }
                });
            } else {
                // Outside "fit" style, both the item and the pager lose their layout padding, so
                // each page fills the width and no neighbour shows.
                secondsItemView.setPadding(0, 0, 0, 0);
                viewPager.setPadding(0, 0, 0, 0);
            }

            // A null content list gives an empty pager; the header and the more button are still
            // set up below.
            if (null != contents) {
                for (ArticleInfo content : contents) {
                    View advertisePart = null;
                    // Each page uses the title-up part only for "up". Every other title position,
                    // null included, uses title-down.
                    if ("up".equals(param.getTitlePosition())) {
                        advertisePart = inflater.inflate(R.layout.widget_advertise_title_up_item_part, null);
                    } else {
                        advertisePart = inflater.inflate(R.layout.widget_advertise_title_down_item_part, null);
                    }

                    if ("shortVideoCarousel".equals(articleWidgets.getAttribute())) {
                        advertisePart = inflater.inflate(R.layout.widget_short_video_carousel_title_down_item_part, null);
                    }

                    if (null != advertisePart) {
                        TextView titleView = (TextView) advertisePart.findViewById(R.id.article_ad_part_title);
                        // Carousel titles are always capped at two lines, whatever titleRowCount
                        // says.
                        titleView.setMaxLines(2);
                        titleView.setEllipsize(TextUtils.TruncateAt.END);

                        titleView.setText(content.getTitle());

                        TextView publishTimeText = (TextView) advertisePart.findViewById(R.id.publish_time_text);
                        // The time view exists only in some part layouts. When present, it shows
                        // the release time as formatted by FriendlyTimeTool, which receives the
                        // raw value and the pattern yyyy-MM-dd HH:mm:ss.
                        if (null != publishTimeText) {
                            //表示显示时间
                            publishTimeText.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(),
                                    content.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
                        }

                        ImageView imageView = (ImageView) advertisePart.findViewById(R.id.article_ad_part_image);
                        ImageView clickview = (ImageView) advertisePart.findViewById(R.id.clickview);
                        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        // Page width in "fit" style is the screen width less 40dp, with a 5dp
                        // inset around the image; otherwise it is the screen width less 10dp. At
                        // 1080px and density 3 that gives 960px or 1050px, with 16:9 heights of
                        // 540px or 590px.
                        int width = screenWidth - DeviceUtils.dpToPixel(context, 40);
                        if ("fit".equals(param.getPictureStyle())) {
                            imageView.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5),
                                    DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
                        } else {
                            width = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
                        }
                        int height = width * 9 / 16;
                        // Short video pages are a fixed 223dp wide and 12/9 of that high, so they
                        // are portrait. Other pages switch to the 79/180 ratio when the outer
                        // item's coverSize is "720:316"; that is data's value, not the page
                        // content's.
                        if ("shortVideoCarousel".equals(articleWidgets.getAttribute())){
                            width = DeviceUtils.dpToPixel(context, 223);
                            height = width*12/9;
                        } else {
                            if (!"16:9".equals(data.getCoverSize()) && "720:316".equals(data.getCoverSize())) {
                                height = width * 79 /180;
                            }
                        }

                        coverParams.width = width;
                        coverParams.height = height;
                        imageView.setLayoutParams(coverParams);
                        // The click overlay gets the same LayoutParams instance as the image, so
                        // both fill exactly the same box.
                        clickview.setLayoutParams(coverParams);

                        RelativeLayout.LayoutParams titleCoverParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                        // The title is 10dp narrower than the image on each side so it stays
                        // within the picture.
                        titleCoverParams.width = width - DeviceUtils.dpToPixel(context, 10) * 2;
                        titleView.setLayoutParams(titleCoverParams);

                        requestOptions.placeholder(R.mipmap.placeholder_long);
                        // Each page loads its own cover right away, since there is one image per
                        // page and the single coverView load at the end cannot serve them.
                        Glide.with(itemView.getContext()).load(content.getBigCoverUrl()).apply(requestOptions).into(imageView);
                        ImageView startPlay = (ImageView) advertisePart.findViewById(R.id.article_ad_part_play);
                        if (null != startPlay) {
                            // The play icon shows when the page has a video URL or a positive
                            // videoNum. In "fit" style its margins grow by 5dp to clear the image
                            // inset. Each page is freshly inflated, so the increase does not build
                            // up across binds.
                            if (!TextUtils.isEmpty(content.getVideoUrl()) || content.getVideoNum() > 0) {
                                if ("fit".equals(param.getPictureStyle())) {
                                    RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) startPlay.getLayoutParams();
                                    videoLayoutParams.leftMargin += DeviceUtils.dpToPixel(context, 5);
                                    videoLayoutParams.bottomMargin += DeviceUtils.dpToPixel(context, 5);
                                    startPlay.setLayoutParams(videoLayoutParams);
                                }
                                startPlay.setVisibility(View.VISIBLE);
                            } else {
                                startPlay.setVisibility(View.GONE);
                            }
                        }

                        ImageView albumTip = (ImageView) advertisePart.findViewById(R.id.album_tip);
                        if (albumTip != null) {
                            if ("atlasDetail".equals(content.getIntentActivity())) {
                                albumTip.setVisibility(View.VISIBLE);
                            } else {
                                albumTip.setVisibility(View.GONE);
                            }
                        }

                        // Tapping a page records the name of the content's outer widget as the
                        // tracking position, when the outer widget and its params both exist. It
                        // then passes the content to CommonUtils.postIntentEvent for navigation.
                        advertisePart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (content.getOutWidget() != null) {
                                    ArticleWidgets widget = content.getOutWidget();
                                    if (widget.getParams() != null)
                                        GoingNewsApplication.getApplication().getBuriedPoint().setPosition(widget.getParams().getName());
                                }
                                CommonUtils.postIntentEvent(content);
                            }
                        });
                        pageViews.add(advertisePart);
                    }
                }
            }
            viewPager.setAdapter(new MyViewPagerAdapter(pageViews));
            //设置标题
            TextView tv_name = (TextView) rl_gotoMore.findViewById(R.id.dashboard_icon_tv);
            // The widget name appears in the header and is also written into data through
            // setDashboardName, so the item keeps it afterwards.
            tv_name.setText(param.getName());
            data.setDashboardName(param.getName());

            ImageView iconIv = (ImageView) rl_gotoMore.findViewById(R.id.dashboard_icon_iv);
            // The header icon is loaded through the framework image loader only when moduleIcon is
            // non-empty; otherwise the icon view is hidden.
            if (!TextUtils.isEmpty(param.getModuleIcon())) {
                iconIv.setVisibility(View.VISIBLE);
                mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                        .url(param.getModuleIcon())
                        .placeholder(R.mipmap.placeholder_small)
                        .imageView(iconIv).build());
            } else {
                iconIv.setVisibility(View.GONE);
            }

            //判断是否显示goto_more按钮
            RelativeLayout rl_goto_more = (RelativeLayout) rl_gotoMore.findViewById(R.id.goto_more);
            // The more button shows only when showMore is 1. Its tap goes through
            // gotoMoreClickEvent with this widget item.
            if (param.getShowMore() == 1) {
                rl_goto_more.setVisibility(View.VISIBLE);
                rl_goto_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMoreClickEvent(data);
                    }
                });
            } else {
                rl_goto_more.setVisibility(View.GONE);
            }
            child = secondsItemView;
            // Clears the cover URL so the cover load after the branch chain does nothing for this
            // widget.
            coverUrl = null;
        } else if ("shortVideoCarousel".equals(articleWidgets.getAttribute())) {//短视频轮播图模式
            List<ArticleInfo> contents = articleWidgets.getContent();
            // Each content gets this widget as its outer widget. Any handler that reads
            // getOutWidget, such as the page listeners in this class, can then record the widget
            // name as the tracking position. The content list must not be null here.
            for (ArticleInfo info: contents){
                info.setOutWidget(articleWidgets);
            }
            RelativeLayout shortVideoCarouselView = (RelativeLayout) inflater.inflate(R.layout.widget_short_video_carousel_layout, null);
            // In this layout the snapping list uses the pager id. It is laid out horizontally and
            // filled by CarouselAdapter from the same contents.
            MultiSnapRecyclerView multiSnapRecyclerView = (MultiSnapRecyclerView) shortVideoCarouselView.findViewById(R.id.advertise_viewpager);

            CarouselAdapter carouselAdapter = new CarouselAdapter(contents);
            multiSnapRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            multiSnapRecyclerView.setAdapter(carouselAdapter);

            RelativeLayout rl_gotoMore = (RelativeLayout) shortVideoCarouselView.findViewById(R.id.advertise_goto_more_rl);
            //设置标题
            TextView tv_name = (TextView) rl_gotoMore.findViewById(R.id.dashboard_icon_tv);
            tv_name.setText(param.getName());
            data.setDashboardName(param.getName());

            ImageView iconIv = (ImageView) rl_gotoMore.findViewById(R.id.dashboard_icon_iv);
            if (!TextUtils.isEmpty(param.getModuleIcon())) {
                iconIv.setVisibility(View.VISIBLE);
                mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                        .url(param.getModuleIcon())
                        .placeholder(R.mipmap.placeholder_small)
                        .imageView(iconIv).build());
            } else {
                iconIv.setVisibility(View.GONE);
            }

            //判断是否显示goto_more按钮
            RelativeLayout rl_goto_more = (RelativeLayout) rl_gotoMore.findViewById(R.id.goto_more);
            if (param.getShowMore() == 1) {
                rl_goto_more.setVisibility(View.VISIBLE);
                rl_goto_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMoreClickEvent(data);
                    }
                });
            } else {
                rl_goto_more.setVisibility(View.GONE);
            }
            child = shortVideoCarouselView;
            coverUrl = null;
        } else if ("advertising".equals(articleWidgets.getAttribute())) {//头图广告
            RelativeLayout secondsItemView = (RelativeLayout) inflater.inflate(R.layout.widget_carousel_layout, null);
            RelativeLayout rl_advertising = (RelativeLayout) secondsItemView.findViewById(R.id.advertise_layout);
            CustomViewpager mViewPager = (CustomViewpager) secondsItemView.findViewById(R.id.banner_layout);
            SlideView instancePointCustomView = (SlideView) secondsItemView.findViewById(R.id.page_indicator);
            ImageView errorPlaceholder = (ImageView) secondsItemView.findViewById(R.id.error_place_holder);

            // stayTime is in seconds and is converted to milliseconds, so "5" becomes 5000. It
            // must be a decimal integer, or Integer.valueOf throws.
            if (articleWidgets.getParams() != null && (!TextUtils.isEmpty(articleWidgets.getParams().getStayTime()))) {
                mViewPager.setScrollTime(Integer.valueOf(articleWidgets.getParams().getStayTime()) * 1000);
            }
            // With no content, the pager and indicator are hidden with INVISIBLE, so they still
            // take space, and a rounded long placeholder fills the box. At 1050px wide the
            // container is 590px high, and the placeholder is 590 - 90 = 500px high at density 3.
            if (articleWidgets.getContent().size() == 0) {
                errorPlaceholder.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.INVISIBLE);
                instancePointCustomView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) errorPlaceholder.getLayoutParams();
                int width = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
                int height = width * 9 / 16;
                coverParams.width = width;
                coverParams.height = height - DeviceUtils.dpToPixel(context, 30);
                errorPlaceholder.setLayoutParams(coverParams);
                RelativeLayout.LayoutParams aprams = (RelativeLayout.LayoutParams) rl_advertising.getLayoutParams();
                aprams.width = width;
                aprams.height = height;
                rl_advertising.setLayoutParams(aprams);
                RequestOptions placeOptions = new RequestOptions();
                GlideRoundTransform glideRoundTransform = new GlideRoundTransform(10);
                placeOptions.transform(glideRoundTransform);
                placeOptions.placeholder(R.mipmap.placeholder_long);
                Glide.with(context).load(R.mipmap.placeholder_long).apply(placeOptions).into(errorPlaceholder);
            } else {
                errorPlaceholder.setVisibility(View.INVISIBLE);
                // The indicator gets one dot per content item and switches between the selected
                // and normal drawables.
                instancePointCustomView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
                instancePointCustomView.setTagImage(data.getWidget().getContent().size());
                mViewPager.setAutoSlide(true);
                // The indicator follows the selected page. Any scroll state other than idle (0)
                // calls the pager's onPause, and a return to idle calls onResume.
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        instancePointCustomView.updateIndex(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == 0) {
                            mViewPager.onResume();
                        } else {
                            mViewPager.onPause();
                        }
                    }
                });

                // An image tap records the outer widget's name as the tracking position when it is
                // available, then posts the content for navigation.
                PagerAdapterItemClickListener listener = new PagerAdapterItemClickListener() {

                    @Override
                    public void onItemClick(ArticleInfo info) {
                        if (info.getOutWidget() != null) {
                            ArticleWidgets widget = info.getOutWidget();
                            if (widget.getParams() != null)
                                GoingNewsApplication.getApplication().getBuriedPoint().setPosition(widget.getParams().getName());
                        }
                        CommonUtils.postIntentEvent(info);
                    }
                };
                // A single item uses its own layout; two or more items use the slide layout.
                int itemLayout = R.layout.slide_image_layout;
                if (articleWidgets.getContent().size() == 1)
                    itemLayout = R.layout.advertise_slide_image_layout;

                if ("fit".equals(param.getPictureStyle())) {
                    mViewPager.setPadding(DeviceUtils.dpToPixel(context, 5), 0, DeviceUtils.dpToPixel(context, 5), 0);
                }
                mViewPager.setAdapter(new ImagePagerAdapter(articleWidgets.getParams(), articleWidgets.getContent(), itemLayout, context, listener));
                // Starts at the content count times 100, so 300 for three items. ViewPager clamps
                // this to the adapter's count, so the starting page depends on how many pages
                // ImagePagerAdapter reports.
                mViewPager.setCurrentItem(articleWidgets.getContent().size() * 100);
                CommonUtils.changeViewPagerSpeedScroll(mViewPager);
            }
            child = secondsItemView;
        } else {
            // Icon widgets need rowNum "one" (paged rows) or "multi" (one grid). Any other value
            // leaves child null, and the row stays empty.
            if ("icon".equals(articleWidgets.getAttribute())) { //循环按钮
                if ("one".equals(param.getRowNum())) {  //一行模式
                    child = inflater.inflate(R.layout.widget_icon_one_row_layout, null);
                    setIconOneRow(child, articleWidgets, param);
                } else if ("multi".equals(param.getRowNum())) { //多行模式
                    child = inflater.inflate(R.layout.widget_icon_multi_row_layout, null);
                    setIconMultiRow(child, articleWidgets, param);
                }
            } else if ("compartment".equals(articleWidgets.getAttribute()) ||
                    "compartmentOneLargeManySmall".equals(articleWidgets.getAttribute())) { //中条模式
                // The compartment and one-large-many-small attributes share this layout. The
                // per-row look is left to CompartmentAdapter.
                child = inflater.inflate(R.layout.widget_compartment_layout, null);

                RelativeLayout rl_gotoMore = (RelativeLayout) child.findViewById(R.id.compartment_goto_more_rl);
                //设置标题
                TextView tv_name = (TextView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_tv);
                tv_name.setText(param.getName());
                data.setDashboardName(param.getName());

                ImageView iconIv = (ImageView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_iv);
                if (!TextUtils.isEmpty(param.getModuleIcon())) {
                    iconIv.setVisibility(View.VISIBLE);
                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                            .url(param.getModuleIcon())
                            .placeholder(R.mipmap.placeholder_small)
                            .imageView(iconIv).build());
                } else {
                    iconIv.setVisibility(View.GONE);
                }

                //判断是否显示goto_more按钮
                RelativeLayout rl_goto_more = (RelativeLayout) child.findViewById(R.id.goto_more_RL);
                if (param.getShowMore() == 1) {
                    rl_goto_more.setVisibility(View.VISIBLE);
                    rl_goto_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMoreClickEvent(data);
                        }
                    });
                } else {
                    rl_goto_more.setVisibility(View.GONE);
                }

                RecyclerView item_list = (RecyclerView) child.findViewById(R.id.compartment_list);
                // Vertical scrolling is turned off so the nested list lays out all its rows inside
                // the outer list instead of scrolling on its own.
                item_list.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });

                List<ArticleInfo> contents = articleWidgets.getContent();
                // Each content's outer widget is set before the adapter sees the list, so taps
                // routed through the shared listener can reach this widget.
                for (ArticleInfo info: contents){
                    info.setOutWidget(articleWidgets);
                }
                // The adapter gets the row position, the owner object and both click listeners, so
                // child and video taps inside compartment rows reach the same handlers as the
                // large layouts. Row taps go to onRecyclerViewItemClickListener.
                CompartmentAdapter adapter = new CompartmentAdapter(contents, position, object);
                adapter.setOnItemChildClickListener(mOnItemChildClickListener);
                adapter.setOnVideoItemClickListener(mOnVideoItemClickListener);
                item_list.setAdapter(adapter);
                adapter.setOnItemClickListener(onRecyclerViewItemClickListener);
            } else if ("compartmentSmall".equals(articleWidgets.getAttribute())) { // 中条模式small
                child = inflater.inflate(R.layout.widget_compartment_small_layout, null);

                RelativeLayout rl_gotoMore = (RelativeLayout) child.findViewById(R.id.compartment_goto_more_rl);
                //设置标题
                TextView tv_name = (TextView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_tv);
                tv_name.setText(param.getName());
                data.setDashboardName(param.getName());

                ImageView iconIv = (ImageView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_iv);
                if (!TextUtils.isEmpty(param.getModuleIcon())) {
                    iconIv.setVisibility(View.VISIBLE);
                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                            .url(param.getModuleIcon())
                            .placeholder(R.mipmap.placeholder_small)
                            .imageView(iconIv).build());
                } else {
                    iconIv.setVisibility(View.GONE);
                }

                //判断是否显示goto_more按钮
                RelativeLayout rl_goto_more = (RelativeLayout) child.findViewById(R.id.goto_more_RL);
                if (param.getShowMore() == 1) {
                    rl_goto_more.setVisibility(View.VISIBLE);
                    rl_goto_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMoreClickEvent(data);
                        }
                    });
                } else {
                    rl_goto_more.setVisibility(View.GONE);
                }

                RecyclerView item_list = (RecyclerView) child.findViewById(R.id.compartment_list);
                item_list.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });

                List<ArticleInfo> contents = articleWidgets.getContent();
                for (ArticleInfo info: contents){
                    info.setOutWidget(articleWidgets);
                }
                // The small compartment gets the position and owner but neither the child nor the
                // video listener. Its row taps go only to the shared item listener.
                CompartmentSmallAdapter adapter = new CompartmentSmallAdapter(contents, position, object);
                item_list.setAdapter(adapter);
                adapter.setOnItemClickListener(onRecyclerViewItemClickListener);
            } else if ("compartmentIcon".equals(articleWidgets.getAttribute())) {
                RelativeLayout rl_gotoMore;
                // rowNum must be "one" or "multi", because the header lookups below dereference
                // child without a null check.
                if ("one".equals(param.getRowNum())) {  //一行模式
                    child = inflater.inflate(R.layout.widget_compartment_icon_one_row_layout, null);
                    setIconOneRow(child, articleWidgets, param);
                } else if ("multi".equals(param.getRowNum())) { //多行模式
                    child = inflater.inflate(R.layout.widget_compartment_icon_multi_row_layout, null);
                    setIconMultiRow(child, articleWidgets, param);
                }
                rl_gotoMore = (RelativeLayout) child.findViewById(R.id.compartment_goto_more_rl);
                //设置标题
                TextView tv_name = (TextView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_tv);
                tv_name.setText(param.getName());
                data.setDashboardName(param.getName());

                // Here titleRowCount limits the header name, not an article title, with the same
                // integer rule as elsewhere.
                if (!"naturalRows".equals(param.getTitleRowCount()) && param.getTitleRowCount() != null){
                    tv_name.setMaxLines(Integer.valueOf(param.getTitleRowCount()));
                    tv_name.setEllipsize(TextUtils.TruncateAt.END);
                }

                ImageView iconIv = (ImageView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_iv);
                if (!TextUtils.isEmpty(param.getModuleIcon())) {
                    iconIv.setVisibility(View.VISIBLE);
                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                            .url(param.getModuleIcon())
                            .placeholder(R.mipmap.placeholder_small)
                            .imageView(iconIv).build());
                } else {
                    iconIv.setVisibility(View.GONE);
                }

                //判断是否显示goto_more按钮
                rl_gotoMore = (RelativeLayout) child.findViewById(R.id.goto_more_RL);
                if (param.getShowMore() == 1) {
                    rl_gotoMore.setVisibility(View.VISIBLE);
                    rl_gotoMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMoreClickEvent(data);
                        }
                    });
                } else {
                    rl_gotoMore.setVisibility(View.GONE);
                }
            } else if ("weather".equals(articleWidgets.getAttribute())) {//天气
                child = inflater.inflate(R.layout.widget_weather_layout, null);
                TextView weatherWeekTV = (TextView) child.findViewById(R.id.weather_week_tv);

                // Weekday and date come from the device clock at bind time: the full weekday name,
                // then the full month name with a two-digit day, both in the default locale.
                SimpleDateFormat formatWeek = new SimpleDateFormat("EEEE");
                Date today = new Date();
                String week = formatWeek.format(today);
                weatherWeekTV.setText(week);
                SimpleDateFormat formatDate = new SimpleDateFormat("MMMM dd");
                String date = formatDate.format(today);
                TextView weatherDateTV = (TextView) child.findViewById(R.id.weather_date_tv);
                weatherDateTV.setText(date);
                TextView weatherRefreshTV = (TextView) child.findViewById(R.id.weather_iv);
                weatherRefreshTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh tap posts MessageWrap 6012 with the row position and the
                        // owner hash. The tag depends on whether the view's context is a
                        // SingleDashboardActivity.
                        MessageWrap messageWrap = new MessageWrap(6012);
                        messageWrap.setParam(position);
                        messageWrap.setHashCode(object.hashCode());
                        Timber.e("weather== click");
                        if (v.getContext() instanceof SingleDashboardActivity) {
                            EventBus.getDefault().post(messageWrap, "single_dashboard_activity_refresh_weather_tag");
                        } else {
                            EventBus.getDefault().post(messageWrap, "base_fragment_refresh_weather_tag");
                        }
                    }
                });
                RelativeLayout weatherMoreLayout = (RelativeLayout) child.findViewById(R.id.weather_more_layout);
                weatherMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more area posts 6011 with the same payload and the same tag rule as
                        // the refresh button.
                        MessageWrap messageWrap = new MessageWrap(6011);
                        messageWrap.setParam(position);
                        messageWrap.setHashCode(object.hashCode());
                        if (v.getContext() instanceof SingleDashboardActivity) {
                            EventBus.getDefault().post(messageWrap, "single_dashboard_activity_refresh_weather_tag");
                        } else {
                            EventBus.getDefault().post(messageWrap, "base_fragment_refresh_weather_tag");
                        }
                    }
                });
                // Posted during binding rather than on a tap: every bind of a weather item sends
                // one 6010 message with the position and owner hash, using the same tag rule as
                // the taps.
                MessageWrap messageWrap = new MessageWrap(6010);
                messageWrap.setParam(position);
                messageWrap.setHashCode(object.hashCode());
                if (child.getContext() instanceof SingleDashboardActivity) {
                    EventBus.getDefault().post(messageWrap, "single_dashboard_activity_refresh_weather_tag");
                } else {
                    EventBus.getDefault().post(messageWrap, "base_fragment_refresh_weather_tag");
                }
            } else if ("mostReadArticle".equals(articleWidgets.getAttribute())) {//最多浏览文章
                child = inflater.inflate(R.layout.widget_most_read_article_layout, null);
                RelativeLayout rl_gotoMore = (RelativeLayout) child.findViewById(R.id.compartment_goto_more_rl);
                //设置标题
                TextView tv_name = (TextView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_tv);
                tv_name.setText(param.getName());
                data.setDashboardName(param.getName());

                ImageView iconIv = (ImageView) rl_gotoMore.findViewById(R.id.compartment_dashboard_icon_iv);
                if (!TextUtils.isEmpty(param.getModuleIcon())) {
                    iconIv.setVisibility(View.VISIBLE);
                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                            .url(param.getModuleIcon())
                            .placeholder(R.mipmap.placeholder_small)
                            .imageView(iconIv).build());
                } else {
                    iconIv.setVisibility(View.GONE);
                }

                //判断是否显示goto_more按钮
                RelativeLayout rl_goto_more = (RelativeLayout) child.findViewById(R.id.goto_more_RL);
                if (param.getShowMore() == 1) {
                    rl_goto_more.setVisibility(View.VISIBLE);
                    rl_goto_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMoreClickEvent(data);
                        }
                    });
                } else {
                    rl_goto_more.setVisibility(View.GONE);
                }

                // Page taps record the outer widget's name as the tracking position when present,
                // then post the tapped content for navigation.
                PagerAdapterItemClickListener listener = new PagerAdapterItemClickListener() {
                    @Override
                    public void onItemClick(ArticleInfo info) {
                        if (info.getOutWidget() != null) {
                            ArticleWidgets widget = info.getOutWidget();
                            if (widget.getParams() != null)
                                GoingNewsApplication.getApplication().getBuriedPoint().setPosition(widget.getParams().getName());
                        }
                        CommonUtils.postIntentEvent(info);
                    }
                };
                final List<ArticleInfo> contents = articleWidgets.getContent();
                final ViewPager viewPager = (ViewPager) child.findViewById(R.id.viewPager);
                // MostReadArticlePagerAdapter builds the pages from the widget params and
                // contents, and sends page taps to the listener above.
                MostReadArticlePagerAdapter pagerAdapter = new MostReadArticlePagerAdapter(articleWidgets.getParams(), contents, listener);
                viewPager.setAdapter(pagerAdapter);
                // Uses the same direction test as the fit carousel. Middle pages get 55dp padding
                // on both sides so both neighbours peek in. Settling forward onto the last page
                // pads 110dp on the left only, and settling back onto the first page pads 110dp on
                // the right only, so an edge page shows its one neighbour in a wider gap.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    float lastPositionOffset = 0;
                    float settlingPositionOffset = 0;
                    boolean isCalledSettling = false;
                    int selectedPosition = 0;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        lastPositionOffset = positionOffset;
                        if (isCalledSettling) {
                            isCalledSettling = false;
                            if (lastPositionOffset > settlingPositionOffset) {
                                //向右滑动
                                if (position == contents.size() - 2) {
                                    viewPager.setPadding(DeviceUtils.dpToPixel(itemView.getContext(), 110), 0, 0, 0);
                                } else {
                                    viewPager.setPadding(DeviceUtils.dpToPixel(itemView.getContext(), 55), 0,
                                            DeviceUtils.dpToPixel(itemView.getContext(), 55), 0);
                                }

                            } else {
                                //向左滑动
                                if (position == 0) {
                                    viewPager.setPadding(0, 0, DeviceUtils.dpToPixel(itemView.getContext(), 110), 0);
                                } else {
                                    viewPager.setPadding(DeviceUtils.dpToPixel(itemView.getContext(), 55), 0,
                                            DeviceUtils.dpToPixel(itemView.getContext(), 55), 0);
                                }
                            }
                            viewPager.invalidate();
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        //when state == 0 表示完全停止
                        if (state == 0) {
                            lastPositionOffset = 0;
                            settlingPositionOffset = 0;
                        } else if (state == 2) { //处于 settling 状态
                            settlingPositionOffset = lastPositionOffset;
                            isCalledSettling = true;
                        }
                    }
                });
                // A custom page transformer is set after the listener; false keeps pages drawn in
                // their natural order.
                viewPager.setPageTransformer(false, new MostReadArticleTransform(context));
            } else if ("personnelDisplay".equals(articleWidgets.getAttribute())) {//人员展示
                // Personnel display only inflates its layout; nothing from data is bound to it
                // here.
                child = inflater.inflate(R.layout.widget_personnel_display_layout, null);
            } else if ("audioVisual".equals(articleWidgets.getAttribute())) {//音视频
                child = inflater.inflate(R.layout.widget_audio_visual_layout, null);
                RecyclerView item_list = (RecyclerView) child.findViewById(R.id.audio_visual_list);
                // A non-scrolling vertical list, as in the compartment branch, filled by
                // AudioVisualAdapter; row taps go to the shared item listener.
                item_list.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                List<ArticleInfo> contents = articleWidgets.getContent();
                for (ArticleInfo info: contents){
                    info.setOutWidget(articleWidgets);
                }

                AudioVisualAdapter adapter = new AudioVisualAdapter(contents);
                item_list.setAdapter(adapter);
                adapter.setOnItemClickListener(onRecyclerViewItemClickListener);
            }
        }

        // The one cover load, used by the large and thumbnail branches. Carousel-style branches
        // load their own images or leave coverUrl null, so this step skips them.
        if (null != coverView && !TextUtils.isEmpty(coverUrl)) {
            Glide.with(itemView.getContext()).load(coverUrl).apply(requestOptions).into(coverView);
        }

        // An unmatched attribute or sub-option leaves child null, and the row stays empty after
        // the clear at the start.
        if (null != child) {
            rootLayout.addView(child, rootLayoutParams);
        }
    }

    /**
     * Pager adapter over views built ahead of time. Each position maps to one fixed view, which is
     * also the key object for that page.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)   //销毁Item
        {
            // Detaches the page from the pager. The view stays in the list, so the same instance
            // is added again when the page comes back into range.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)    //实例化Item
        {
            // Adds the prebuilt view at index 0 of the pager and returns it. The view must have no
            // other parent, since addView refuses a view that already has one.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }
    }

    /**
     * Shared tap handler for the icon, compartment and audio-visual lists. ArticleWidgetsContent
     * items have their title blanked before being posted; any other object is posted unchanged.
     */
    private DefaultAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = new DefaultAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int viewType, Object data, int position) {
            //重置title
            if (data instanceof ArticleWidgetsContent){
                ((ArticleWidgetsContent)data).setTitle("");
            }
            CommonUtils.postIntentEvent(data);
        }
    };

    /**
     * Splits the icon contents into chunks of eachRowNum and builds one grid page per chunk. With
     * 7 icons and eachRowNum 4, index 3 closes a first page of 4, and the remaining 3 form a
     * second page after the loop. eachRowNum must be positive, because 0 makes the modulo throw
     * ArithmeticException.
     */
    private void setIconOneRow(View child, ArticleWidgets articleWidgets, ArticleWidgetsParam param) {
        AutoHeightViewPager iconViewPager = (AutoHeightViewPager) child.findViewById(R.id.icon_viewpager);
        List<View> iconPageViews = new ArrayList<>();
        List<ArticleInfo> iconDatas = articleWidgets.getContent();
        if (null != iconDatas) {
            List<ArticleInfo> mInfo = null;
            for (int i = 0; i < iconDatas.size(); i++) {
                if ((i + 1) % param.getEachRowNum() != 0) {
                    if (mInfo == null) {
                        mInfo = new ArrayList<>();
                    }
                    mInfo.add(iconDatas.get(i));
                } else {
                    if (mInfo == null) {
                        mInfo = new ArrayList<>();
                    }
                    mInfo.add(iconDatas.get(i));
                    setIconAdapter(param.getPictureStyle(), iconPageViews, mInfo, param.getEachRowNum());
                    // Resetting to null makes the next chunk start a new list; the flushed list
                    // now belongs to that page's adapter.
                    mInfo = null;
                }
            }
            if (mInfo != null && mInfo.size() > 0) {
                setIconAdapter(param.getPictureStyle(), iconPageViews, mInfo, param.getEachRowNum());
            }
        }
        // Null contents give a pager with no pages.
        iconViewPager.setAdapter(new MyViewPagerAdapter(iconPageViews));
    }

    /**
     * Multi-row icons use one grid with eachRowNum columns and a 6dp decoration. The decoration is
     * added to a freshly inflated list on each bind, so decorations do not pile up.
     */
    private void setIconMultiRow(View child, ArticleWidgets articleWidgets, ArticleWidgetsParam param) {
        RecyclerView multiRecycleView = (RecyclerView) child.findViewById(R.id.multi_recycle_view);
        multiRecycleView.setLayoutManager(new GridLayoutManager(itemView.getContext(), param.getEachRowNum()));
        multiRecycleView.addItemDecoration(new IconWidgetItemDecoration(DeviceUtils.dpToPixel(itemView.getContext(), 6)));
        // Only the "big" and "small" picture styles get an adapter; any other style leaves the
        // grid empty.
        if ("big".equals(param.getPictureStyle())) {
            IconBigAdapter adapter = new IconBigAdapter(articleWidgets.getContent());
            multiRecycleView.setAdapter(adapter);
            adapter.setOnItemClickListener(onRecyclerViewItemClickListener);
        } else if ("small".equals(param.getPictureStyle())) {
            IconSmallAdapter adapter = new IconSmallAdapter(articleWidgets.getContent());
            multiRecycleView.setAdapter(adapter);
            adapter.setOnItemClickListener(onRecyclerViewItemClickListener);
        }
    }

    /**
     * An empty pictureStyle returns before any page is created, so that chunk of icons never
     * appears. An unknown non-empty style still adds a page, but one with no adapter.
     */
    private void setIconAdapter(String pictureStyle, List<View> iconPageViews, List<ArticleInfo> iconDatas, int eachRowNum) {
        if (TextUtils.isEmpty(pictureStyle))
            return;

        // Each page is a new RecyclerView that matches the parent's width and wraps its height,
        // laid out as a grid of eachRowNum columns.
        RecyclerView recyclerView = new RecyclerView(itemView.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), eachRowNum));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);

        if ("big".equals(pictureStyle)) {
            IconBigAdapter adapter = new IconBigAdapter(iconDatas);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(onRecyclerViewItemClickListener);
        } else if ("small".equals(pictureStyle)) {
            IconSmallAdapter adapter = new IconSmallAdapter(iconDatas);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(onRecyclerViewItemClickListener);
        }

        iconPageViews.add(recyclerView);
    }

    /**
     * Records the tap and redirects the item. The type id and widget name go to the application's
     * buried point, and the widget's intentActivity and intentExtra overwrite the item's own, so
     * postIntentEvent opens the widget's target. The overwritten values stay on the data object
     * afterwards.
     */
    private void gotoMoreClickEvent(ArticleInfo data) {
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        if (data.getTypeAttribute() != null)
            buriedPoint.setSpecialOrColumn(data.getTypeAttribute().getTypeId());

        if (data.getWidget() != null) {
            ArticleWidgets widgets = data.getWidget();
            if (widgets.getParams() != null) {
                ArticleWidgetsParam params = widgets.getParams();
                buriedPoint.setPosition(params.getName());
                data.setIntentActivity(params.getIntentActivity());
                data.setIntentExtra(params.getIntentExtra());
            }
        }

        CommonUtils.postIntentEvent(data);
    }

    /**
     * Fills the date, like, share and column row of a large or thumbnail item. Nothing happens
     * when data, its widget or the widget's params is null. The layout must contain every social
     * view looked up here; only vip_tag and divider may be missing.
     */
    private void updateSocialUI(final int position, final View child, final ArticleInfo data) {
        if (null != data) {
            if (data.getWidget() != null) {
                final ArticleWidgets widget = data.getWidget();
                if (widget.getParams() != null) {
                    final ArticleWidgetsParam param = widget.getParams();
                    TextView vipTag = (TextView) child.findViewById(R.id.vip_tag);
                    RelativeLayout socialLayout = (RelativeLayout) child.findViewById(R.id.social_layout);
                    View divider = child.findViewById(R.id.divider);
                    ImageView dateIcon = (ImageView) child.findViewById(R.id.publish_icon_iv);
                    TextView dateText = (TextView) child.findViewById(R.id.publish_time_text);
                    RelativeLayout shareLayout = (RelativeLayout) child.findViewById(R.id.share_layout);
                    RelativeLayout likeLayout = (RelativeLayout) child.findViewById(R.id.praise_layout);
                    ImageView dashboardLogo = (ImageView) child.findViewById(R.id.dashboard_icon_iv);
                    TextView dashboardName = (TextView) child.findViewById(R.id.dashboard_name_tv);

                    //此处为超凡榜单，个人介绍为作者名称，与其他有所区别
                    if (param.getCloudHotWireCompartmentShow() != 0) {
                        // A non-zero cloudHotWireCompartmentShow switches to the author style.
                        // Share, date and like are hidden, and a round author portrait with the
                        // author name takes the place of the column logo and name.
                        shareLayout.setVisibility(View.GONE);
                        dateIcon.setVisibility(View.GONE);
                        dateText.setVisibility(View.GONE);
                        likeLayout.setVisibility(View.GONE);
                        dashboardLogo.setVisibility(View.VISIBLE);
                        dashboardName.setVisibility(View.VISIBLE);
                        mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                                .url(data.getHeadPortrait()).isCircle(true)
                                .placeholder(R.mipmap.placeholder_small)
                                .imageView(dashboardLogo).build());
                        dashboardName.setText(data.getAuthor());
                        if (null != vipTag) {
                            vipTag.setVisibility(View.VISIBLE);
                            // The vip tag is shown; its text and colour change only when label
                            // values are present. A colour string containing # goes to
                            // Color.parseColor, which throws IllegalArgumentException on a
                            // malformed value. The tag background must be a GradientDrawable for
                            // the cast to succeed.
                            if (!TextUtils.isEmpty(data.getLabel())) {
                                vipTag.setText(data.getLabel());
                            }
                            if (!TextUtils.isEmpty(data.getLabelColourValue()) && data.getLabelColourValue().contains("#")) {
                                GradientDrawable gradientDrawable = (GradientDrawable) vipTag.getBackground();
                                gradientDrawable.setColor(Color.parseColor(data.getLabelColourValue()));
                            }

                        }

                    } else {
                        if (null != vipTag) {
                            vipTag.setVisibility(View.GONE);
                        }
                        // Date, column logo and column name are switched on by writing 1 into the
                        // widget's param object, whatever the server sent. The write stays on that
                        // shared object after this call.
                        param.setDateShow(1);
                        param.setColumnLogoShow(1);
                        param.setColumnShow(1);

                        if ((param.getDateShow() == 0 && param.getLikeNumShow() == 0 &&
                                param.getShareNumShow() == 0 && param.getColumnShow() == 0 &&
                                param.getColumnLogoShow() == 0)) {
                            socialLayout.setVisibility(View.GONE);
                            if (null != divider) {
                                divider.setVisibility(View.GONE);
                            }
                        } else {
                            socialLayout.setVisibility(View.VISIBLE);
                            if (null != divider) {
                                divider.setVisibility(View.VISIBLE);
                            }

                            // The date text is always filled here, then shown or hidden below
                            // according to dateShow.
                            dateText.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(),
                                    data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));

                            // The like tap reads the checked state of this view when it fires,
                            // which is why the reference is kept final.
                            final CheckBox favIv = (CheckBox) child.findViewById(R.id.praise_iv);
                            TextView favNum = (TextView) child.findViewById(R.id.fav_num_text);
                            // Like and share counts are formatted by CommonUtils.handleSocialNum,
                            // and both icons are tinted for the current theme.
                            favNum.setText(CommonUtils.handleSocialNum(data.getLikeNum()));
                            ImageView shareIv = (ImageView) child.findViewById(R.id.share_iv);
                            ThemeUtil.setViewDrawableTintByTheme(favIv);
                            ThemeUtil.setViewDrawableTintByTheme(shareIv);
                            TextView shareNum = (TextView) child.findViewById(R.id.share_num_text);
                            shareNum.setText(CommonUtils.handleSocialNum(data.getShareNum()));

                            SubscriptAttribute subscriptAttribute = data.getSubscriptAttribute();
                            TypeAttribute typeAttribute = data.getTypeAttribute();
                            //设置专栏 名称
                            if (null != typeAttribute) {
                                // The column name defaults to the type name. For mediaComponents
                                // with a subscript attribute, the subscript title wins because it
                                // is set second.
                                dashboardName.setText(typeAttribute.getTypeName());
                            }
                            if ("mediaComponents".equals(widget.getAttribute()) && null != subscriptAttribute) {
                                dashboardName.setText(subscriptAttribute.getTitle());
                            }

                            //中间分割栏赋值
                            RelativeLayout dashboardLayout = (RelativeLayout) child.findViewById(R.id.dashboard_layout);
                            // No dashboard tap is attached for "large". For other attributes the
                            // target object is read from data at tap time, not at bind time.
                            if (!"large".equals(widget.getAttribute())) {
                                dashboardLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //媒体组件模块按订阅属性跳转，其他按专栏属性跳转
                                        if ("mediaComponents".equals(widget.getAttribute())) {
                                            CommonUtils.postIntentEvent(data.getSubscriptAttribute());
                                        } else {
                                            CommonUtils.postIntentEvent(data.getTypeAttribute());
                                        }
                                    }
                                });
                            }

                            // The date icon is hidden either way; only the date text follows
                            // dateShow.
                            if (param.getDateShow() == 1) {
                                dateIcon.setVisibility(View.GONE);
                                dateText.setVisibility(View.VISIBLE);
                            } else {
                                dateIcon.setVisibility(View.GONE);
                                dateText.setVisibility(View.GONE);
                            }
                            if (param.getLikeNumShow() == 1) {
                                favIv.setVisibility(View.VISIBLE);
                                // The checkbox state and its background drawable both mirror
                                // isLike, where 1 means liked.
                                if (1 == data.getIsLike()) {
                                    favIv.setChecked(true);
                                    favIv.setBackground(child.getResources().getDrawable(R.mipmap.fav_checked));
                                } else {
                                    favIv.setChecked(false);
                                    favIv.setBackground(child.getResources().getDrawable(R.mipmap.fav_normal));
                                }
                                favNum.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) favIv.getLayoutParams();
                                // With the date hidden, the heart moves to the left edge. The
                                // params object is edited in place before layout runs.
                                if (param.getDateShow() != 1)
                                    layoutParams.leftMargin = 0;
                                likeLayout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The like tap only posts an event and does not toggle the
                                        // checkbox here. praise is 1 when the box is unchecked and
                                        // -1 when checked. The event carries content type
                                        // "article", the row position, the article id, the tap
                                        // time and the owner hash. The tag depends on whether the
                                        // view is in a SingleDashboardActivity.
                                        MessageWrap messageWrap = new MessageWrap(7000);
                                        PraiseEventData eventData = new PraiseEventData();
                                        eventData.setContentType("article");
                                        eventData.setPosition(position);
                                        //判断是否为点赞
                                        if (!favIv.isChecked()) {
                                            eventData.setPraise(1);
                                        } else {
                                            eventData.setPraise(-1);
                                        }
                                        eventData.setSourcesId(data.getId());
                                        messageWrap.setParam(eventData);
                                        messageWrap.setEventTimeMillis(System.currentTimeMillis());
                                        messageWrap.setHashCode(object.hashCode());
                                        //根据所在页面发送到不同的事件tag
                                        if (child.getContext() instanceof SingleDashboardActivity) {
                                            EventBus.getDefault().post(messageWrap, "single_dashboard_activity_event_tag");
                                        } else {
                                            EventBus.getDefault().post(messageWrap, "single_dashboard_fragment_event_tag");
                                        }
                                    }
                                });
                            } else {
                                favIv.setVisibility(View.GONE);
                                favNum.setVisibility(View.GONE);
                            }
                            //添加分享处理
                            if (param.getShareNumShow() == 1) {
                                shareIv.setVisibility(View.VISIBLE);
                                shareNum.setVisibility(View.VISIBLE);
                                shareLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sharing copies the article's id, title, both covers,
                                        // summary, source, release time, type attribute and intent
                                        // fields into a HeaderDashboard for the share screen.
                                        HeaderDashboard share = new HeaderDashboard();
                                        share.setId(data.getId());
                                        share.setTitle(data.getTitle());
                                        share.setSmallCoverUrl(data.getSmallCoverUrl());
                                        share.setBigCoverUrl(data.getBigCoverUrl());
                                        share.setSummary(data.getSummary());
                                        share.setSource(data.getSource());
                                        share.setReleaseTime(data.getReleaseTime());
                                        share.setTypeAttribute(data.getTypeAttribute());
                                        share.setIntentExtra(data.getIntentExtra());
                                        share.setIntentActivity(data.getIntentActivity());
                                        ActivityUtils.showShareActivity(itemView.getContext(), share);
                                    }
                                });
                                // When likes are hidden, the share icon takes their place: 30dp
                                // from the date text when the date shows, flush left when it does
                                // not.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareIv.getLayoutParams();
                                if (param.getLikeNumShow() != 1) {
                                    if (param.getDateShow() == 1) {
                                        layoutParams.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 30);
                                    } else {
                                        layoutParams.leftMargin = 0;
                                    }
                                }
                            } else {
                                shareIv.setVisibility(View.GONE);
                                shareNum.setVisibility(View.GONE);
                            }

                            // Even with columnLogoShow on, a logo is loaded only for
                            // multipleColumns with a type logo or for mediaComponents with a
                            // subscript logo; every other case hides the view.
                            if (param.getColumnLogoShow() == 1) {
                                dashboardLogo.setVisibility(View.VISIBLE);
                                if ("multipleColumns".equals(data.getWidget().getAttribute()) &&
                                        null != typeAttribute && !TextUtils.isEmpty(typeAttribute.getTypeLogo())) {
                                    dashboardLogo.setVisibility(View.VISIBLE);
                                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                                            .url(typeAttribute.getTypeLogo()).isCircle(true)
                                            .placeholder(R.mipmap.placeholder_small)
                                            .imageView(dashboardLogo).build());
                                } else if ("mediaComponents".equals(widget.getAttribute()) &&
                                        null != subscriptAttribute && !TextUtils.isEmpty(subscriptAttribute.getLogo())) {
                                    dashboardLogo.setVisibility(View.VISIBLE);
                                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                                            .url(subscriptAttribute.getLogo()).isCircle(true)
                                            .placeholder(R.mipmap.placeholder_small)
                                            .imageView(dashboardLogo).build());
                                } else {
                                    dashboardLogo.setVisibility(View.GONE);
                                }
                            } else {
                                dashboardLogo.setVisibility(View.GONE);
                            }

                            if (param.getColumnShow() == 1) {
                                dashboardName.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dashboardName.getLayoutParams();
                                // A 5dp right margin separates the name from the logo whenever the
                                // logo may show.
                                if (param.getColumnLogoShow() == 1) {
                                    layoutParams.rightMargin = DeviceUtils.dpToPixel(itemView.getContext(), 5);
                                } else {
                                    layoutParams.rightMargin = 0;
                                }
                            } else {
                                dashboardName.setVisibility(View.GONE);
                            }

                            //判断这些模块，设置专栏，媒体组串是否显示，如果显示显示专栏logo
                            if ("large".equals(widget.getAttribute()) ||
                                    "compartment".equals(widget.getAttribute()) ||
                                    "compartmentOneLargeManySmall".equals(widget.getAttribute())) {
                                // These icon modes overwrite the logo and name set above.
                                // columnIcon applies only with a type attribute, and
                                // organizationIcon only with a subscript attribute.
                                if ("columnIcon".equals(param.getIconDisplay()) && typeAttribute != null) { //专栏图标显示
                                    dashboardLogo.setVisibility(View.VISIBLE);
                                    dashboardName.setVisibility(View.VISIBLE);
                                    dashboardName.setText(typeAttribute.getTypeName());

                                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                                            .url(typeAttribute.getTypeLogo()).isCircle(true)
                                            .placeholder(R.mipmap.placeholder_small)
                                            .imageView(dashboardLogo).build());
                                } else if ("organizationIcon".equals(param.getIconDisplay()) && subscriptAttribute != null) {
                                    dashboardLogo.setVisibility(View.VISIBLE);
                                    dashboardName.setVisibility(View.VISIBLE);
                                    dashboardName.setText(subscriptAttribute.getTitle());

                                    mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder()
                                            .url(subscriptAttribute.getLogo()).isCircle(true)
                                            .placeholder(R.mipmap.placeholder_small)
                                            .imageView(dashboardLogo).build());
                                }
                            }

                            // Thumbnail rows get 10dp of padding on all sides and no dashboard
                            // section; other attributes get 10dp at the sides only.
                            if ("thumbnail".equals(widget.getAttribute())) {
                                socialLayout.setPadding(DeviceUtils.dpToPixel(child.getContext(), 10),
                                        DeviceUtils.dpToPixel(child.getContext(), 10),
                                        DeviceUtils.dpToPixel(child.getContext(), 10),
                                        DeviceUtils.dpToPixel(child.getContext(), 10));
                                dashboardLayout.setVisibility(View.GONE);
                            } else {
                                socialLayout.setPadding(DeviceUtils.dpToPixel(child.getContext(), 10), 0,
                                        DeviceUtils.dpToPixel(child.getContext(), 10), 0);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onRelease() {

    }
}
