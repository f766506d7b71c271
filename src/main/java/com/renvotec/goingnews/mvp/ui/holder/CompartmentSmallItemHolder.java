/*
 * Builds one small article card inside a reused RelativeLayout row. setData picks a left- or
 * right-title layout from the widget params, fills in the title, album and PDF badges, and the
 * cover image, then adds that layout to the row. Unless the widget attribute is "special",
 * updateSocialUI then fills the social row: date, like and share counts, and column name and logo.
 * Likes go out as an EventBus message rather than being applied here. The constructor's parent
 * position and object are stored in fields that the like click handler reads later.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.SingleDashboardActivity;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

public class CompartmentSmallItemHolder extends BaseHolder<ArticleInfo> {
    /**
     * Only its hashCode is used; it is stamped on each like message so the message carries where
     * it came from.
     */
    private Object object;
    /**
     * Index of the parent item in the outer list. It is written into the article and into like
     * events next to the child position.
     */
    private int mParentPos;
    private final AppComponent mAppComponent;
    /**
     * Used only for the circular column logo; the cover image goes straight through Glide.
     */
    private final ImageLoader mImageLoader;
    public CompartmentSmallItemHolder(View itemView, int parentPos, Object o) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
        this.mParentPos = parentPos;
        this.object = o;
    }


    @Override
    public void setData(final ArticleInfo data, final int position) {
        Context context = this.itemView.getContext();
        // The article records both its outer and inner positions, so a later event can find this
        // exact card.
        data.setParentPos(mParentPos);
        data.setChildPos(position);
        ArticleWidgets widgets = data.getOutWidget();
        ArticleWidgetsParam param = widgets.getParams();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout rootView = (RelativeLayout) this.itemView;
        RelativeLayout.LayoutParams params = new
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The root is rebound for each item, so the previous card's layout must go first, or cards
        // would stack up.
        rootView.removeAllViews();

        DeviceUtils.getScreenWidth(context);
        // The rounded-corner transform is built for every bind; the placeholder is added to these
        // same options further down, before the load.
        RequestOptions imageRequestOptions = new RequestOptions().centerCrop().transform(new GlideRoundTransform(10));

        RelativeLayout layout = null;
        TextView title = null;

        // Only "right" and "left" inflate a layout. Any other titlePosition leaves layout and
        // title null, every later step is skipped, and the row stays empty.
        if ("right".equals(param.getTitlePosition())) {
            layout = (RelativeLayout) layoutInflater.inflate(R.layout.widget_compartment_small_layout_title_right_16x9, null);
            title = layout.findViewById(R.id.article_small_title);
            title.setPadding(DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 10), 0);
        } else if ("left".equals(param.getTitlePosition())) {
            layout = (RelativeLayout) layoutInflater.inflate(R.layout.widget_compartment_small_layout_title_left_16x9, null);
            title = layout.findViewById(R.id.article_small_title);
            title.setPadding(DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 10), 0);
        }

        // 标题
        if (title != null) {
            // A numeric count such as "2" caps the title at two lines and ends it with an
            // ellipsis. "naturalRows" or null leave the line count unlimited. Any other
            // non-numeric text makes Integer.valueOf throw NumberFormatException.
            if (!"naturalRows".equals(param.getTitleRowCount()) && param.getTitleRowCount() != null) {
                title.setMaxLines(Integer.valueOf(param.getTitleRowCount()));
                title.setEllipsize(TextUtils.TruncateAt.END);
            }
            title.setText(data.getTitle());
        }
        ImageView album = layout != null ? layout.findViewById(R.id.album_tip) : null;

        if (album != null) {
            // The album tip shows only for articles that open in "atlasDetail"; every other target
            // hides it, so a reused view does not keep an old badge.
            if ("atlasDetail".equals(data.getIntentActivity())) {
                album.setVisibility(View.VISIBLE);
            } else {
                album.setVisibility(View.GONE);
            }
        }


        ImageView cover = null;
        String coverUrl = null;
        if (layout != null) {
            ImageView tags = layout.findViewById(R.id.article_type);
            if (tags != null) {
                // A "magazineDetail" article gets the PDF tip background. For other types the
                // background is left as inflated.
                if ("magazineDetail".equals(data.getIntentActivity())) {
                    tags.setBackground(this.itemView.getResources().getDrawable(R.mipmap.pdf_tip_bg));
                }
            }
            // 封面
            cover = layout.findViewById(R.id.article_small_image);
            int placeHolder;
            // Wide covers ("16:9" or "720:316") get the long placeholder; every other size, null
            // included, gets the small one.
            if ("16:9".equals(data.getCoverSize()) || "720:316".equals(data.getCoverSize())) {
                placeHolder = R.mipmap.placeholder_long;
            } else {
                placeHolder = R.mipmap.placeholder_small;
            }
            // 图片填充方式
            if ("fit".equals(param.getPictureStyle())) {
                cover.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
            }
            imageRequestOptions.placeholder(placeHolder);
            // The big cover URL is used even in this small card.
            coverUrl = data.getBigCoverUrl();
        }
        // cover is non-null only when layout, and therefore title, was set, so the title padding
        // below cannot hit a null title.
        if (cover != null) {
            if ("fit".equals(param.getPictureStyle())) {
                cover.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
            } else {
                title.setPadding(DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 12), DeviceUtils.dpToPixel(context, 10), DeviceUtils.dpToPixel(context, 12));
            }
        }
        // "special" widgets keep the social row exactly as it was inflated, with no data or click
        // handlers.
        if (layout != null && !"special".equals(widgets.getAttribute())) {
            updateSocialUI(position, layout, data);
        }

        // With an empty or null URL no request is made, and the image view keeps what the inflated
        // layout gave it.
        if (cover != null && !TextUtils.isEmpty(coverUrl)) {
            Glide.with(this.itemView.getContext()).load(coverUrl).apply(imageRequestOptions).into(cover);
        }
        if (layout != null) {
            rootView.addView(layout, params);
        }
    }


    @Override
    protected void onRelease() {

    }
    /**
     * Fills the social row of the inflated card. It turns its parts on or off from the widget
     * params and wires the like, share and column clicks. It returns early when the article, its
     * widget or the params are null.
     */
    private void updateSocialUI(int position, final View itemView, final ArticleInfo data) {

        if (data == null || data.getOutWidget() == null || data.getOutWidget().getParams() == null) {
            return;
        }
        ArticleWidgets widgets = data.getOutWidget();
        ArticleWidgetsParam param = widgets.getParams();
        RelativeLayout socialLayout = itemView.findViewById(R.id.social_layout);

        // 分割线
        View divider = itemView.findViewById(R.id.divider);
        // These three flags are forced to 1, so the all-zero check below never passes, and the
        // social row and divider are always shown.
        param.setDateShow(1);
        param.setColumnLogoShow(1);
        param.setColumnShow(1);
        if (param.getDateShow() == 0 &&
                param.getLikeNumShow() == 0 &&
                param.getShareNumShow() == 0 &&
                param.getColumnShow() == 0 &&
                param.getColumnLogoShow() == 0) {
            socialLayout.setVisibility(View.GONE);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            return;
        } else {
            socialLayout.setVisibility(View.VISIBLE);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        ImageView publicIconIv = itemView.findViewById(R.id.publish_icon_iv);
        TextView publicTimeTv = itemView.findViewById(R.id.publish_time_text);
        // 发表时间
        publicTimeTv.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));

        // 赞
        final CheckBox praiseImg = itemView.findViewById(R.id.praise_iv);
        TextView praiseNumText = itemView.findViewById(R.id.fav_num_text);
        praiseNumText.setText(CommonUtils.handleSocialNum(data.getLikeNum()));

        // 分享
        ImageView shareImg = itemView.findViewById(R.id.share_iv);
        //分享和点赞图标夜间模式修改
        ThemeUtil.setViewDrawableTintByTheme(praiseImg);
        ThemeUtil.setViewDrawableTintByTheme(shareImg);
        TextView shareNumText = itemView.findViewById(R.id.share_num_text);
        shareNumText.setText(CommonUtils.handleSocialNum(data.getShareNum()));

        // 栏目
        final TypeAttribute typeAttribute = data.getTypeAttribute();
        TextView dashboardTv = itemView.findViewById(R.id.dashboard_name_tv);
        if (typeAttribute != null) {
            dashboardTv.setText(typeAttribute.getTypeName());
        }
        // This click posts the column's TypeAttribute, but the whole layout is hidden again at the
        // end of this method.
        RelativeLayout dashboardLayout = itemView.findViewById(R.id.dashboard_layout);
        dashboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.postIntentEvent(data.getTypeAttribute());
            }
        });

        // The publish icon is hidden in both branches; only the time text follows dateShow.
        if (param.getDateShow() == 1) {
            publicIconIv.setVisibility(View.GONE);
            publicTimeTv.setVisibility(View.VISIBLE);
        } else {
            publicIconIv.setVisibility(View.GONE);
            publicTimeTv.setVisibility(View.GONE);
        }

        if (param.getLikeNumShow() == 1) {
            praiseImg.setVisibility(View.VISIBLE);
            // isLike of 1 shows the checked heart, and any other value shows the normal one; the
            // CheckBox state is set to match, because the click handler reads it.
            if (data.getIsLike() == 1) {
                praiseImg.setChecked(true);
                praiseImg.setBackground(itemView.getResources().getDrawable(R.mipmap.fav_checked));
            } else {
                praiseImg.setChecked(false);
                praiseImg.setBackground(itemView.getResources().getDrawable(R.mipmap.fav_normal));
            }
            praiseNumText.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) praiseImg.getLayoutParams();
            // With the date hidden, the like icon loses its left margin and sits flush at the
            // start of the row.
            if (param.getDateShow() != 1) {
                params.leftMargin = 0;
            }
            // 点赞
            RelativeLayout praiseLayout = (RelativeLayout) itemView.findViewById(R.id.praise_layout);
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MessageWrap messageWrap = new MessageWrap(7000);
                    PraiseEventData eventData = new PraiseEventData();
                    eventData.setContentType("article");
                    eventData.setParentPosition(mParentPos);
                    eventData.setPosition(position);
                    // The CheckBox is not toggled here. An unchecked box asks for +1 and a checked
                    // one for -1; the receiver of the event does the actual update.
                    if (!praiseImg.isChecked()) {
                        eventData.setPraise(1);
                    } else {
                        eventData.setPraise(-1);
                    }
                    eventData.setSourcesId(data.getId());
                    messageWrap.setParam(eventData);
                    messageWrap.setEventTimeMillis(System.currentTimeMillis());
                    // Besides the ids and positions, the message carries the post time and the
                    // hash of the object given to the constructor.
                    messageWrap.setHashCode(object.hashCode());
                    // The event tag depends on the host: a SingleDashboardActivity context gets
                    // the activity tag, and any other context gets the fragment tag.
                    if (itemView.getContext() instanceof SingleDashboardActivity) {
                        EventBus.getDefault().post(messageWrap, "single_dashboard_activity_event_tag");
                    } else {
                        EventBus.getDefault().post(messageWrap, "single_dashboard_fragment_event_tag");
                    }
                }
            });

        } else {
            praiseImg.setVisibility(View.GONE);
            praiseNumText.setVisibility(View.GONE);
        }

        if (param.getShareNumShow() == 1) {
            shareImg.setVisibility(View.VISIBLE);
            shareNumText.setVisibility(View.VISIBLE);
            // 分享
            RelativeLayout shareLayout = itemView.findViewById(R.id.share_layout);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share screen receives a HeaderDashboard copied field by field from the
                    // article, including its intent target, so it can be shared and reopened.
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


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareImg.getLayoutParams();
            // The share margin is changed only when likes are hidden: 30dp after a visible date,
            // otherwise 0. With likes shown, it keeps the layout's value.
            if (param.getLikeNumShow() != 1) {
                if (param.getDateShow() == 1) {
                    params.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 30);
                } else {
                    params.leftMargin = 0;
                }
            }

        } else {
            shareImg.setVisibility(View.GONE);
            shareNumText.setVisibility(View.GONE);
        }
        ImageView dashboardImg = itemView.findViewById(R.id.dashboard_icon_iv);
        if (param.getColumnLogoShow() == 1) {
            dashboardImg.setVisibility(View.VISIBLE);
            // The logo loads as a circle only when the widget is not "large" and the column has a
            // non-empty logo URL; otherwise it is hidden even though the flag says show.
            if (!"large".equals(widgets.getAttribute()) && typeAttribute != null && !TextUtils.isEmpty(typeAttribute.getTypeLogo())) {
                dashboardImg.setVisibility(View.VISIBLE);
                mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl
                        .builder()
                        .url(typeAttribute.getTypeLogo())
                        .isCircle(true)
                        .placeholder(R.mipmap.placeholder_small)
                        .imageView(dashboardImg)
                        .build());
            } else {
                dashboardImg.setVisibility(View.GONE);
            }
        } else {
            dashboardImg.setVisibility(View.GONE);
        }


        if (param.getColumnShow() == 1) {
            dashboardTv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dashboardTv.getLayoutParams();
            // A 5dp right margin keeps the column name apart from its logo; with no logo the name
            // sits flush.
            if (param.getColumnLogoShow() == 1) {
                params.rightMargin = DeviceUtils.dpToPixel(itemView.getContext(), 5);
            } else {
                params.rightMargin = 0;
            }
        } else {
            dashboardTv.setVisibility(View.GONE);
        }

        socialLayout.setPadding(DeviceUtils.dpToPixel(itemView.getContext(), 10),
                DeviceUtils.dpToPixel(itemView.getContext(), 10),
                DeviceUtils.dpToPixel(itemView.getContext(), 10),
                DeviceUtils.dpToPixel(itemView.getContext(), 10));


        // The column block is hidden last, which overrides the visibility set for its name and
        // logo above.
        dashboardLayout.setVisibility(View.GONE);
    }
}
