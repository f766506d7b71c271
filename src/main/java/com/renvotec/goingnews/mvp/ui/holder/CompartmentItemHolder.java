/*
 * Binds one ArticleInfo into a reusable RelativeLayout item by removing its old children and
 * inflating a new layout on each bind. The layout is chosen by whether the article has a video
 * URL, the widget's title position, and whether the widget attribute is "special". setData fills
 * the title and sizes the cover or video frame from the screen width. It then hands the layout to
 * updateSocialUI for the date, like, share and column row, starts the cover load with Glide, and
 * attaches the layout. Video taps go to the two listeners given in the constructor, likes are
 * posted on EventBus, and shares open the share activity.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.model.entity.articlelist.SubscriptAttribute;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.SingleDashboardActivity;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.RoundImageDrawable;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

import xyz.doikki.videocontroller.component.PrepareView;

public class CompartmentItemHolder extends BaseHolder<ArticleInfo> {

    /**
     * Kept only to obtain the image loader below; it is read from the framework's app component
     * through the item view's context.
     */
    private final AppComponent mAppComponent;
    /**
     * Used for the round column and subscription logos in updateSocialUI, while covers are loaded
     * with Glide directly in setData.
     */
    private final ImageLoader mImageLoader;
    /**
     * Either listener may be null; every call site checks before invoking it.
     */
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;
    /**
     * Position of the enclosing parent item; it is written into each ArticleInfo, passed to the
     * child-click callback, and sent as the praise event's position.
     */
    private int mParentPos;
    /**
     * Only its hashCode is used, stamped on praise events so a receiver can tell which host posted
     * them.
     */
    private Object object;

    /**
     * The listeners, parent position and object are assigned only here, so they stay the same for
     * every bind of this holder.
     */
    public CompartmentItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener, OnVideoItemClickListener onVideoItemClickListener, int parentPos, Object object) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
        mOnItemChildClickListener = onItemChildClickListener;
        mOnVideoItemClickListener = onVideoItemClickListener;
        mParentPos = parentPos;
        this.object = object;
    }


    /**
     * Runs on every bind. The layout is configured while still detached and is attached last, so
     * nothing from an earlier article survives, at the cost of one inflation per bind.
     */
    @Override
    public void setData(final ArticleInfo data, final int position) {
        final Context context = itemView.getContext();
        // Stamps the article with its place in the parent list and within this row, so code later
        // handed the ArticleInfo can locate it without the holder.
        data.setParentPos(mParentPos);
        data.setChildPos(position);
        // data, its outWidget and the params are dereferenced here without checks, so setData
        // requires all three to be non-null.
        ArticleWidgets widget = data.getOutWidget();

        final ArticleWidgetsParam param = widget.getParams();
        RelativeLayout layout = null;

        // The item view must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout compartment = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams compartmentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Needed because holders are recycled; without clearing, each bind would stack another
        // inflated layout on top of the previous one.
        compartment.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);
        ImageView imageView = null;
        TextView titleText = null;

        // Screen width in pixels, the base for every image and video frame size below.
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);
        // Covers are center-cropped and then rounded by GlideRoundTransform(10). A placeholder is
        // added only on the cover-style-1 path, so video thumbnails load without one.
        RequestOptions options = new RequestOptions().centerCrop().transform(new GlideRoundTransform(10));
        // Stays null unless a branch assigns a cover URL; while it is null or empty, no image
        // request is made.
        String url = null;

        // An empty or null video URL selects the article layouts; any other value selects the
        // video layouts.
        if (TextUtils.isEmpty(data.getVideoUrl())) {

            // Only "up" gets the title-up layout with a rounded background; "down", null and any
            // other value use the title-down layout.
            if ("up".equals(param.getTitlePosition())) {
                layout = (RelativeLayout) inflater.inflate(R.layout.widget_compartment_article_layout, null);

                /**
                 * 第一步读取bitmap。此步骤会得到一个原始bitmap
                 */
                Resources resources = context.getResources();
                // Decoded again on every bind of a title-up item; the bitmap is not cached here.
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.gray_banner2_bg);
                RoundImageDrawable drawable = new RoundImageDrawable(bitmap);
                //设置圆角半径，可以设置圆角图片
                drawable.setRound(DeviceUtils.dpToPixel(context, 10));

                // The rounded drawable becomes the background of the title block inside the
                // inflated layout.
                RelativeLayout rl_compartment = layout.findViewById(R.id.compartment_title_rl);
                rl_compartment.setBackground(drawable);
            } else {
                layout = (RelativeLayout) inflater.inflate(R.layout.widget_compartment_article_title_down_layout, null);
            }

            // 专题
            if ("special".equals(widget.getAttribute())) {
                // For special widgets the layout is inflated again, replacing the one chosen above
                // along with any background just set. If titlePosition is neither "up" nor "down",
                // the compartment layout from above is kept.
                if ("up".equals(param.getTitlePosition())) {
                    layout = (RelativeLayout) inflater.inflate(R.layout.widget_large_special_title_up_layout, null);
                } else if ("down".equals(param.getTitlePosition())) {
                    layout = (RelativeLayout) inflater.inflate(R.layout.widget_large_special_title_down_layout, null);
                }
            }

            // Every layout chosen above must contain this title view, since it is used without a
            // null check.
            titleText = layout.findViewById(R.id.article_large_title);
            titleText.setText(data.getTitle());

            // "naturalRows" or null leaves the line count unlimited. Any other value must be a
            // decimal string: "2" gives two lines ending in an ellipsis, while a non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            if (!"naturalRows".equals(param.getTitleRowCount()) && param.getTitleRowCount() != null) {
                titleText.setMaxLines(Integer.valueOf(param.getTitleRowCount()));
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            }

            imageView = layout.findViewById(R.id.article_large_image);
            // Cover style 0 is text-only: the image is hidden and the title enlarged to 17 dp
            // bold. Values other than 0 and 1 change neither the image nor the title style and
            // leave url null, so no cover loads.
            if (data.getCoverStyle() == 0) {
                imageView.setVisibility(View.GONE);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                titleText.getPaint().setFakeBoldText(true);
            } else if (data.getCoverStyle() == 1) {
                imageView.setVisibility(View.VISIBLE);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                titleText.getPaint().setFakeBoldText(false);

                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // The width leaves 5 dp on each side. With a 1080 px screen and 5 dp = 15 px, the
                // width is 1050. A "16:9" cover gets 1050*9/16 = 590 (integer division drops
                // .625). "720:316" uses the reduced ratio 79/180 and gets 460. Any other cover
                // size keeps the 16:9 height.
                int imageWidth = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
                int imageHeight = (imageWidth * 9) / 16;
                if ("16:9".equals(data.getCoverSize())) {
                    imageHeight = (imageWidth * 9) / 16;
                } else if ("720:316".equals(data.getCoverSize())) {
                    imageHeight = (imageWidth * 79) / 180;
                }

                // Written back with setLayoutParams so the view lays out again at the computed
                // size.
                linearParams.width = imageWidth;
                linearParams.height = imageHeight;
                imageView.setLayoutParams(linearParams);

                // Only this path sets a placeholder, shown while the big cover loads.
                options = options.placeholder(R.mipmap.placeholder_long);
                String bigCoverUrl = data.getBigCoverUrl();
                url = bigCoverUrl;
                // Not every layout has these views, hence the null checks; the play badge shows
                // only when the article has at least one video.
                ImageView start_play = layout.findViewById(R.id.start_play);
                if (start_play != null) {
                    if (data.getVideoNum() > 0) {
                        start_play.setVisibility(View.VISIBLE);
                    } else {
                        start_play.setVisibility(View.GONE);
                    }
                }

                ImageView album_tip = layout.findViewById(R.id.album_tip);
                if (album_tip != null) {
                    // The album marker shows only when the article opens the "atlasDetail" screen.
                    if ("atlasDetail".equals(data.getIntentActivity())) {
                        album_tip.setVisibility(View.VISIBLE);
                    } else {
                        album_tip.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Captured by the click listener below. Any titlePosition other than "up" uses the
            // title-down layout.
            final ViewGroup titleLayout;
            // The rounded title background is built the same way as on the article path.
            if ("up".equals(param.getTitlePosition())) {
                layout = (RelativeLayout) inflater.inflate(R.layout.widget_compartment_video_layout, null);
                titleLayout = layout;

                /**
                 * 第一步读取bitmap。此步骤会得到一个原始bitmap
                 */
                Resources resources = context.getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.gray_banner2_bg);
                RoundImageDrawable drawable = new RoundImageDrawable(bitmap);
                //设置圆角半径，可以设置圆角图片
                drawable.setRound(DeviceUtils.dpToPixel(context, 10));

                RelativeLayout rl_compartment = layout.findViewById(R.id.compartment_title_rl);
                rl_compartment.setBackground(drawable);
            } else if ("down".equals(param.getTitlePosition())) {
                layout = (RelativeLayout) inflater.inflate(R.layout.widget_compartment_video_title_down_layout, null);
                titleLayout = layout;
            } else {
                layout = (RelativeLayout) inflater.inflate(R.layout.widget_compartment_video_title_down_layout, null);
                titleLayout = layout;
            }
            titleText = layout.findViewById(R.id.article_large_title);
            titleText.setText(data.getTitle());

            // Same row-count rules as on the article path, including the exception on a
            // non-numeric count.
            if (!"naturalRows".equals(param.getTitleRowCount()) && param.getTitleRowCount() != null) {
                titleText.setMaxLines(Integer.valueOf(param.getTitleRowCount()));
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            }


            // One listener serves both the video frame and the whole item. A tap on the frame goes
            // to the child-click callback with the parent position, this bind's position and
            // titleLayout, unless imageScale is exactly "1:1". In that case it goes to the video
            // callback, as a tap anywhere else on the item always does.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.fl_container) {
                        if (TextUtils.isEmpty(param.getImageScale()) || !"1:1".equals(param.getImageScale())) {
                            if (mOnItemChildClickListener != null) {
                                mOnItemChildClickListener.onItemChildClick(mParentPos, position, titleLayout);
                            }
                        } else {
                            if (mOnVideoItemClickListener != null) {
                                mOnVideoItemClickListener.onVideoItemClick(data, position);
                            }
                        }

                    } else {
                        if (mOnVideoItemClickListener != null) {
                            mOnVideoItemClickListener.onVideoItemClick(data, position);
                        }
                    }
                }
            };

            // 对fl_container设置宽高
            FrameLayout fl_container = layout.findViewById(R.id.fl_container);
            // Both views share the listener; the v.getId() check inside tells them apart.
            fl_container.setOnClickListener(listener);
            layout.setOnClickListener(listener);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) fl_container.getLayoutParams();
            // The frame is always 16:9 here regardless of cover size; with a width of 1050 px the
            // height is 590 px.
            int imageWidth = screenWidth - DeviceUtils.dpToPixel(context, 5) * 2;
            int imageHeight = (imageWidth * 9) / 16;
            linearParams.width = imageWidth;
            linearParams.height = imageHeight;
            fl_container.setLayoutParams(linearParams);

            // 开始播放按钮的大小、位置和背景在这里重新设置
            PrepareView prepareView = layout.findViewById(R.id.article_large_video);
            ImageView startPlayBtn = prepareView.findViewById(R.id.start_play);
            // "fit" insets the frame by 5 dp on the left, top and right, and none at the bottom.
            if ("fit".equals(param.getPictureStyle())) {
                fl_container.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), 0);
            }
            // The button becomes 38 dp square, pinned to the bottom-left corner 15 dp in and 18 dp
            // up, replacing the size and gravity from the PrepareView layout.
            if (startPlayBtn != null) {
                FrameLayout.LayoutParams startPlayLayoutParams = (FrameLayout.LayoutParams) startPlayBtn.getLayoutParams();
                startPlayLayoutParams.width = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                startPlayLayoutParams.height = DeviceUtils.dpToPixel(itemView.getContext(), 38);
                startPlayLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                startPlayLayoutParams.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 15);
                startPlayLayoutParams.bottomMargin = DeviceUtils.dpToPixel(itemView.getContext(), 18);
                startPlayBtn.setBackgroundResource(R.mipmap.video_play_btn);
            }

            // Square ("1:1") items hide the play button; these are also the items whose frame tap
            // goes to the video callback.
            if (!TextUtils.isEmpty(param.getImageScale()) && "1:1".equals(param.getImageScale())) {
                startPlayBtn.setVisibility(View.GONE);
            }

            // The cover goes into the PrepareView's thumb view and is loaded by the shared Glide
            // call below.
            imageView = prepareView.findViewById(R.id.thumb);
            url = data.getBigCoverUrl();
        }

        // The videoUrl check limits this to the article path. There, "fit" pads the image 5 dp on
        // all sides, and any other picture style pads the title 10 dp horizontally and 12 dp
        // vertically instead.
        if (imageView != null && titleText != null && TextUtils.isEmpty(data.getVideoUrl())) {
            if ("fit".equals(param.getPictureStyle())) {
                imageView.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
            } else {
                titleText.setPadding(DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 12), DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 12));
            }
        }

        // Special layouts are skipped, so their social row views are left as inflated.
        if (layout != null && !"special".equals(widget.getAttribute())) {
            updateSocialUI(position, layout, data);
        }

        // One request serves both paths; it targets the cover image or the video thumb, whichever
        // the branch assigned.
        if (imageView != null && !TextUtils.isEmpty(url)) {
            Glide.with(itemView.getContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }

        if (layout != null) {
            // Attached at full width and wrapped height after everything inside has been
            // configured.
            compartment.addView(layout, compartmentLayoutParams);
        }

    }

    /**
     * Fills the bottom row of date, like, share and column info inside the given layout and wires
     * its clicks. It returns without touching any view if data, its widget or the params is
     * missing. Apart from the divider, the row's views are used without null checks, so every
     * layout passed here must contain them.
     */
    private void updateSocialUI(int position, View layout, final ArticleInfo data) {
        if (data == null || data.getOutWidget() == null || data.getOutWidget().getParams() == null) {
            return;
        }

        ArticleWidgets widget = data.getOutWidget();

        final ArticleWidgetsParam param = widget.getParams();
        RelativeLayout social_layout = layout.findViewById(R.id.social_layout);
        View divider = layout.findViewById(R.id.divider);

        // 默认显示日期和栏目
        param.setDateShow(1);
        // These writes, together with the date flag above, go to the params object, overriding the
        // values it arrived with. The date, column logo and column name checks below therefore all
        // read 1.
        param.setColumnLogoShow(1);
        param.setColumnShow(1);
        // The whole row and its divider are hidden, and the rest skipped, only when all five flags
        // are 0; otherwise both are made visible.
        if (param.getDateShow() == 0 && param.getLikeNumShow() == 0 && param.getShareNumShow() == 0 && param.getColumnShow() == 0 && param.getColumnLogoShow() == 0) {
            social_layout.setVisibility(View.GONE);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            return;
        } else {
            social_layout.setVisibility(View.VISIBLE);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        ImageView publish_icon = layout.findViewById(R.id.publish_icon_iv);
        TextView publish_time_text = layout.findViewById(R.id.publish_time_text);
        // The release time is passed to FriendlyTimeTool with the pattern it is expected in, and
        // the result is shown as returned.
        String friendTime = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
        publish_time_text.setText(friendTime);
        RelativeLayout.LayoutParams praise_layoutParams = null;
        RelativeLayout.LayoutParams share_layoutParams = null;
        final CheckBox favIcon = layout.findViewById(R.id.praise_iv);

        final TextView favNum = layout.findViewById(R.id.fav_num_text);
        // The like and share counts pass through handleSocialNum before display.
        favNum.setText(CommonUtils.handleSocialNum(data.getLikeNum()));
        final ImageView shareIcon = layout.findViewById(R.id.share_iv);
        // Both icons are tinted to the current theme before their visibility is decided.
        ThemeUtil.setViewDrawableTintByTheme(favIcon);
        ThemeUtil.setViewDrawableTintByTheme(shareIcon);
        final TextView shareNum = layout.findViewById(R.id.share_num_text);
        shareNum.setText(CommonUtils.handleSocialNum(data.getShareNum()));
        SubscriptAttribute subscriptAttribute = data.getSubscriptAttribute();
        final TypeAttribute typeAttribute = data.getTypeAttribute();
        TextView dashboard_name_tv = layout.findViewById(R.id.dashboard_name_tv);
        // With no type attribute, the column name keeps the text from the inflated layout.
        if (typeAttribute != null) {
            dashboard_name_tv.setText(typeAttribute.getTypeName());
        }

        RelativeLayout dashboard_layout = layout.findViewById(R.id.dashboard_layout);
        // The type attribute is read from data at tap time, not captured now.
        dashboard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.postIntentEvent(data.getTypeAttribute());
            }
        });

        // The publish icon is hidden in both branches; only the time text follows the date flag.
        if (param.getDateShow() == 1) {
            publish_icon.setVisibility(View.GONE);
            publish_time_text.setVisibility(View.VISIBLE);
        } else {
            publish_icon.setVisibility(View.GONE);
            publish_time_text.setVisibility(View.GONE);
        }

        if (param.getLikeNumShow() == 1) {
            favIcon.setVisibility(View.VISIBLE);
            // An isLike of 1 means liked: the box is checked with the filled icon. Any other value
            // shows it as not liked.
            if (data.getIsLike() == 1) {
                favIcon.setChecked(true);
                favIcon.setBackground(layout.getResources().getDrawable(R.mipmap.fav_checked));
            } else {
                favIcon.setChecked(false);
                favIcon.setBackground(layout.getResources().getDrawable(R.mipmap.fav_normal));
            }

            favNum.setVisibility(View.VISIBLE);

            praise_layoutParams = (RelativeLayout.LayoutParams) favIcon.getLayoutParams();
            // With the date hidden, the like icon drops its left margin so the row starts flush.
            if (param.getDateShow() != 1) {
                praise_layoutParams.leftMargin = 0;
            }

            RelativeLayout praise_layout = layout.findViewById(R.id.praise_layout);
            praise_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler only posts an event with code 7000 and does not change the
                    // checkbox or the count here. Inside it, the local named param hides the outer
                    // widget params.
                    MessageWrap messageWrap = new MessageWrap(7000);
                    PraiseEventData param = new PraiseEventData();
                    param.setContentType("article");
                    param.setPosition(mParentPos);

                    // The direction comes from the current checkbox state: unchecked sends 1,
                    // checked sends -1.
                    if (!favIcon.isChecked()) {
                        param.setPraise(1);
                    } else {
                        param.setPraise(-1);
                    }

                    param.setSourcesId(data.getId());
                    messageWrap.setParam(param);
                    messageWrap.setEventTimeMillis(System.currentTimeMillis());
                    // The hash of the constructor's object identifies which host sent the event.
                    messageWrap.setHashCode(object.hashCode());

                    // Inside SingleDashboardActivity the activity tag is used; any other context
                    // gets the fragment tag.
                    if (view.getContext() instanceof SingleDashboardActivity) {
                        EventBus.getDefault().post(messageWrap, "single_dashboard_activity_event_tag");
                    } else {
                        EventBus.getDefault().post(messageWrap, "single_dashboard_fragment_event_tag");
                    }
                }
            });
        } else {
            favIcon.setVisibility(View.GONE);
            favNum.setVisibility(View.GONE);
        }

        if (param.getShareNumShow() == 1) {
            shareIcon.setVisibility(View.VISIBLE);
            shareNum.setVisibility(View.VISIBLE);

            // share button
            RelativeLayout share_layout = layout.findViewById(R.id.share_layout);
            share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share activity receives a HeaderDashboard holding the article's id,
                    // title, covers, summary, source, release time, type attribute and intent
                    // fields.
                    HeaderDashboard dashboard = new HeaderDashboard();
                    dashboard.setId(data.getId());
                    dashboard.setTitle(data.getTitle());
                    dashboard.setSmallCoverUrl(data.getSmallCoverUrl());
                    dashboard.setBigCoverUrl(data.getBigCoverUrl());
                    dashboard.setSummary(data.getSummary());
                    dashboard.setSource(data.getSource());
                    dashboard.setReleaseTime(data.getReleaseTime());
                    dashboard.setTypeAttribute(data.getTypeAttribute());
                    dashboard.setIntentExtra(data.getIntentExtra());
                    dashboard.setIntentActivity(data.getIntentActivity());

                    ActivityUtils.showShareActivity(itemView.getContext(), dashboard);
                }
            });

            share_layoutParams = (RelativeLayout.LayoutParams) shareIcon.getLayoutParams();
            // When likes show, the share icon keeps its layout margin; otherwise it gets 30 dp
            // after the date, or 0 when the date is hidden too.
            if (param.getLikeNumShow() == 1) {
            } else {
                if (param.getDateShow() == 1) {
                    share_layoutParams.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 30);
                } else {
                    share_layoutParams.leftMargin = 0;
                }
            }
        } else {
            shareIcon.setVisibility(View.GONE);
            shareNum.setVisibility(View.GONE);
        }

        ImageView dashboard_icon_iv = layout.findViewById(R.id.dashboard_icon_iv);


        // Even with the flag on, the logo appears only for "multipleColumns" widgets with a
        // non-empty type logo, loaded as a circle over a small placeholder.
        if (param.getColumnLogoShow() == 1) {
            dashboard_icon_iv.setVisibility(View.VISIBLE);

            if ("multipleColumns".equals(widget.getAttribute()) && typeAttribute != null && !TextUtils.isEmpty(typeAttribute.getTypeLogo())) {
                dashboard_icon_iv.setVisibility(View.VISIBLE);
                mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder().url(typeAttribute.getTypeLogo()).isCircle(true).placeholder(R.mipmap.placeholder_small).imageView(dashboard_icon_iv).build());
            } else {
                dashboard_icon_iv.setVisibility(View.GONE);
            }
        } else {
            dashboard_icon_iv.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams dashboard_name_tv_layoutParams = null;

        if (param.getColumnShow() == 1) {

            dashboard_name_tv.setVisibility(View.VISIBLE);

            dashboard_name_tv_layoutParams = (RelativeLayout.LayoutParams) dashboard_name_tv.getLayoutParams();
            // The 5 dp gap follows the logo flag, not whether the logo actually ended up visible.
            if (param.getColumnLogoShow() == 1) {
                dashboard_name_tv_layoutParams.rightMargin = DeviceUtils.dpToPixel(itemView.getContext(), 5);
            } else {
                dashboard_name_tv_layoutParams.rightMargin = 0;
            }
        } else {
            dashboard_name_tv.setVisibility(View.GONE);
        }

        // 设置栏目logo和栏目文字显示逻辑，根据iconDisplay的来显示，
        // iconDisplay="columnIcon" 显示栏目logo和栏目文字
        // iconDisplay="organizationIcon" 显示订阅号logo和订阅号标题

        if ("large".equals(widget.getAttribute()) || "compartment".equals(widget.getAttribute()) || "compartmentOneLargeManySmall".equals(widget.getAttribute())) {
            // Runs after the flag-based settings, so for these three attributes it overrides them;
            // for example, it shows a logo hidden above for a non-"multipleColumns" widget. Other
            // iconDisplay values, or a missing attribute, leave the earlier state.
            if ("columnIcon".equals(param.getIconDisplay()) && typeAttribute != null) {
                dashboard_icon_iv.setVisibility(View.VISIBLE);
                dashboard_name_tv.setVisibility(View.VISIBLE);
                dashboard_name_tv.setText(typeAttribute.getTypeName());
                mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder().url(typeAttribute.getTypeLogo()).isCircle(true).placeholder(R.mipmap.placeholder_small).imageView(dashboard_icon_iv).build());
            } else if ("organizationIcon".equals(param.getIconDisplay()) && subscriptAttribute != null) {
                dashboard_icon_iv.setVisibility(View.VISIBLE);
                dashboard_name_tv.setVisibility(View.VISIBLE);
                dashboard_name_tv.setText(subscriptAttribute.getTitle());
                mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder().url(subscriptAttribute.getLogo()).isCircle(true).placeholder(R.mipmap.placeholder_small).imageView(dashboard_icon_iv).build());
            }
        }

        // Thumbnail widgets get 10 dp padding on all sides and lose the column block; all others
        // get horizontal padding only.
        if ("thumbnail".equals(widget.getAttribute())) {
            social_layout.setPadding(DeviceUtils.dpToPixel(layout.getContext(), 10), DeviceUtils.dpToPixel(layout.getContext(), 10), DeviceUtils.dpToPixel(layout.getContext(), 10), DeviceUtils.dpToPixel(layout.getContext(), 10));
            dashboard_layout.setVisibility(View.GONE);
        } else {
            social_layout.setPadding(DeviceUtils.dpToPixel(layout.getContext(), 10), 0, DeviceUtils.dpToPixel(layout.getContext(), 10), 0);
        }

    }

    /**
     * Nothing is released on recycle; setData clears and rebuilds the views on the next bind.
     */
    @Override
    protected void onRelease() {

    }
}
