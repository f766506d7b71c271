/*
 * Fills a carousel card whose views are bound by id: title, friendly publish time, cover image, a
 * click overlay of the same size, play icon and album tag. The widget's pictureStyle sets the card
 * width: a fixed 223dp with 5dp padding for "fit", otherwise a near-full-screen width. The height
 * is always 12/9 of the width. The play icon's original margins are captured once at construction,
 * so later binds offset them from a fixed base. A click records the widget name as position, then
 * posts the item as an intent event.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

public class CarouselItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    @BindView(R.id.article_ad_part_title) TextView subViewTitle;
    @BindView(R.id.publish_time_text) TextView publishTime;
    @BindView(R.id.article_ad_part_image) ImageView subImageView;
    @BindView(R.id.clickview) ImageView clickview;
    @BindView(R.id.article_ad_part_play) ImageView playIV;
    @BindView(R.id.album_tip) ImageView albumTip;
    /**
     * Glide options shared by every bind of this holder: a center crop plus GlideRoundTransform
     * with argument 10. setData sets the placeholder on this same object.
     */
    private RequestOptions myOptions;
    /**
     * The play icon's margins as inflated, read once so setData adds 5dp to a fixed base rather
     * than to an already shifted value.
     */
    private int mPlayLeftMargin;
    private int mPlayBottomMargin;

    public CarouselItemHolder(final View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
        if (playIV != null) {
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) playIV.getLayoutParams();
            mPlayLeftMargin = playParams.leftMargin;
            mPlayBottomMargin = playParams.bottomMargin;
        }
        myOptions = new RequestOptions()
                .centerCrop().transform(new GlideRoundTransform(10));
    }

    @Override
    public void setData(final ArticleInfo data, int position) {
        Context context = itemView.getContext();
        subViewTitle.setText(data.getTitle());

        //获取屏幕宽度
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);

        // data.getOutWidget() and its params must be non-null here.
        ArticleWidgetsParam param = data.getOutWidget().getParams();

        // The publish time is filled only when the view is present, and the release time is read
        // with the pattern "yyyy-MM-dd HH:mm:ss".
        if (publishTime != null){
            //设置文章发布时间
            String timeDisplay = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(),
                    data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            publishTime.setText(timeDisplay);
        }

        /***文章图布局调整***/
        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) subImageView.getLayoutParams();
        // The fixed 223dp width applies only to "fit". At 3px per dp that is 669px wide, and the
        // height below is 669*12/9 = 892.
        int imageWidth = DeviceUtils.dpToPixel(context, 223);
        //判断是否要填充
        if("fit".equals(param.getPictureStyle())){
            subImageView.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
        }else{
            subImageView.setPadding(0, 0, 0, 0);
            imageWidth = screenWidth - DeviceUtils.dpToPixel(context, 5) * (2);
        }
        // The height is the width times 12/9 in integer arithmetic, which makes a portrait card.
        int imageHeight = imageWidth * 12 / 9;
        adLayoutParams.width = imageWidth;
        adLayoutParams.height = imageHeight;
        subImageView.setLayoutParams(adLayoutParams);

        //整个图
        clickview.setLayoutParams(adLayoutParams);

        // The title is kept as wide as the image.
        RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) subViewTitle.getLayoutParams();
        textViewLayoutParams.width = imageWidth;
        subViewTitle.setLayoutParams(textViewLayoutParams);

        /** Glide **/
        myOptions.placeholder(R.mipmap.placeholder_long);
        Glide.with(itemView.getContext())
                .load(data.getBigCoverUrl())
                .apply(myOptions)
                .into(subImageView);

        if (playIV != null){
            // The play icon shows when there is a non-empty video URL or the video count is above
            // zero.
            if (!TextUtils.isEmpty(data.getVideoUrl()) || data.getVideoNum() > 0){

                // For "fit" the icon is moved 5dp right and 5dp up from its original margins,
                // matching the 5dp image padding.
                if("fit".equals(param.getPictureStyle())){
                    RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams)playIV.getLayoutParams();
                    playLayoutParams.leftMargin = mPlayLeftMargin + DeviceUtils.dpToPixel(context, 5);
                    playLayoutParams.bottomMargin = mPlayBottomMargin + DeviceUtils.dpToPixel(context, 5);
                    playIV.setLayoutParams(playLayoutParams);
                }

                playIV.setVisibility(View.VISIBLE);
            } else {
                playIV.setVisibility(View.GONE);
            }
        }

        if (albumTip != null){
            //根据不同的intentActivity判断分类
            if ("atlasDetail".equals(data.getIntentActivity())){
                //图集显示图集标签
                albumTip.setVisibility(View.VISIBLE);
            } else {
                albumTip.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on each bind, so a click acts on the current data. The name is
        // recorded only when outWidget and its params exist, and the event is posted either way.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getOutWidget() != null) {
                    ArticleWidgets outWidget = data.getOutWidget();
                    if (outWidget.getParams() != null) {
                        //设置板块分区
                        GoingNewsApplication.getApplication().getBuriedPoint().setPosition(outWidget.getParams().getName());
                    }
                }
                CommonUtils.postIntentEvent(data);
            }
        });
    }

    @Override
    protected void onRelease() {

    }
}
