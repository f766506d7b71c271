/*
 * Builds one advertisement row on each bind. It removes the row's previous children and inflates a
 * fresh layout, with the title above or below the cover depending on the widget's titlePosition
 * parameter. The title and cover are sized to a width derived from the screen, the cover height
 * follows the item's cover ratio, and the cover URL goes to the injected image loader. Clicking
 * the row records the widget's name as the current position, then posts the item as an intent
 * event through CommonUtils.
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

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsContent;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

public class AdvertiseItemHolder extends BaseHolder<ArticleWidgetsContent> {
    private final AppComponent mAppComponent;
    /**
     * Image loader taken from the app component and used for the cover load in setData.
     */
    private final ImageLoader mImageLoader;

    public AdvertiseItemHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(final ArticleWidgetsContent data, int position) {
        Context context = itemView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ArticleWidgetsParam param = data.getOutWidget().getParams();
        // The holder is recycled, so clearing first keeps each bind from stacking another inflated
        // layout on top of the last one.
        relativeLayout.removeAllViews();
        /** 设置item布局 **/
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);
        View fullView = null;

        // Any value other than exactly "up", null included, selects the title-below layout.
        if ("up".equals(param.getTitlePosition())) {
            //表示标题在上
            fullView = inflater.inflate(R.layout.widget_advertise_title_up_item_part, null);
        } else {
            //表示标题在下
            fullView = inflater.inflate(R.layout.widget_advertise_title_down_item_part, null);
        }
        if (fullView != null) {
            // The width is the screen minus five 15dp gaps. With a 1080px screen and 15dp
            // converting to 45px, contentWidth is 1080 - 225 = 855.
            int contentWidth = screenWidth - DeviceUtils.dpToPixel(context, 15) * (3 + 2);

            TextView titleView = (TextView) fullView.findViewById(R.id.article_ad_part_title);
            titleView.setText(data.getTitle());
            RelativeLayout.LayoutParams titleLayoutParams2 = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleLayoutParams2.width = contentWidth;
            titleView.setLayoutParams(titleLayoutParams2);

            ImageView vImage = fullView.findViewById(R.id.article_ad_part_image);
            RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) vImage.getLayoutParams();
            // A 16:9 height is the default and is kept for any cover size other than the two named
            // ones. With contentWidth 855 it is 855*9/16 = 480 after integer truncation.
            int imageHeight = contentWidth * 9 / 16;
            if ("16:9".equals(data.getCoverSize())) {
                imageHeight = contentWidth * 9 / 16;
            } else if ("720:316".equals(data.getCoverSize())) {
                // 79/180 is 316/720 divided by 4, so the height keeps the 720:316 banner ratio;
                // with contentWidth 855 it gives 855*79/180 = 375.
                imageHeight = contentWidth * 79 / 180;
            }
            adLayoutParams.width = contentWidth;
            adLayoutParams.height = imageHeight;
            vImage.setLayoutParams(adLayoutParams);

            /** 设置图片内容 **/
            int placeHolderId = R.mipmap.placeholder_small;
            if ("16:9".equals(data.getCoverSize()) || "720:316".equals(data.getCoverSize())) {
                placeHolderId = R.mipmap.placeholder_long;
            }
            mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl
                    .builder()
                    .url(data.getBigCoverUrl())
                    .placeholder(placeHolderId)
                    .imageView(vImage)
                    .build());

            ImageView playIcon = (ImageView) fullView.findViewById(R.id.article_ad_part_play);
            // The null check lets a layout without this view skip the play-icon step.
            if (playIcon != null){
                // The icon shows only when a video URL is present; null and empty both hide it.
                if (!TextUtils.isEmpty(data.getVideoUrl())){
                    //显示播放按钮
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    //隐藏播放按钮
                    playIcon.setVisibility(View.GONE);
                }
            }

            /** 添加点击事件 **/
            fullView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The widget name is recorded only when outWidget and its params both exist,
                    // and it is set before the event is posted. The event is posted either way.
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

            // The inflated view is added full width with wrapped height as the row's only child.
            relativeLayout.addView(fullView, titleLayoutParams);
        }
    }

    @Override
    protected void onRelease() {

    }
}
