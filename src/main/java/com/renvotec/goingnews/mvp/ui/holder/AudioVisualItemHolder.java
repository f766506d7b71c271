/*
 * Builds an audio-visual row by removing the previous children and inflating one of two layouts.
 * Items without a video URL get an image layout with a publish date; the others get a video layout
 * whose container and play button are resized. Both paths yield a cover ImageView sized to 16:9 of
 * a near-full-screen width. Glide then loads the cover with a center crop, a rounded-corner
 * transform and a long placeholder, and the widget's pictureStyle decides whether the cover gets
 * 5dp padding.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import xyz.doikki.videocontroller.component.PrepareView;

public class AudioVisualItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;


    public AudioVisualItemHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        Context context = itemView.getContext();
        // data.getOutWidget() and its params must be non-null; param is read later for
        // pictureStyle.
        ArticleWidgetsParam param = data.getOutWidget().getParams();
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Removing the old children keeps a recycled row from accumulating layouts across binds.
        relativeLayout.removeAllViews();
        /** 设置Item布局 **/
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);

        // The width is the screen minus two 5dp margins. For a 1080px screen with 5dp as 15px that
        // is 1050, and the 16:9 height below becomes 1050*9/16 = 590.
        int contentWidth = screenWidth - DeviceUtils.dpToPixel(context, 5) * (2);
        //如果实没视频链接，则表示是图片
        ImageView articleImage = null;
        RelativeLayout fullView = null;
        // A null or empty video URL takes the image path; any non-empty URL takes the video path.
        if (TextUtils.isEmpty(data.getVideoUrl())){

            fullView = (RelativeLayout) inflater.inflate(R.layout.widget_audio_visual_image_item_layout, null);
            // substring(0, 10) keeps the first ten characters of updateTime. A null or shorter
            // value throws; the exception is caught and printed, the date view keeps its inflated
            // text, and the rest of the bind continues.
            try {
                TextView titleTime = (TextView) fullView.findViewById(R.id.publish_time_text);
                titleTime.setText(data.getUpdateTime().substring(0, 10));
            } catch (Exception e) {
                e.printStackTrace();
            }
            articleImage = (ImageView) fullView.findViewById(R.id.article_large_image);

            RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) articleImage.getLayoutParams();
            articleImage.setVisibility(View.VISIBLE);
            int imageHeight = contentWidth * 9 / 16;
            adLayoutParams.width = contentWidth;
            adLayoutParams.height = imageHeight;
            articleImage.setLayoutParams(adLayoutParams);

        } else {

            fullView = (RelativeLayout) inflater.inflate(R.layout.widget_audio_visual_video_item_layout, null);

            // The frame container holding the player is what receives the 16:9 size.
            FrameLayout fl_container = (FrameLayout) fullView.findViewById(R.id.fl_container);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)fl_container.getLayoutParams();

            int imageHeight = contentWidth * 9 / 16;

            layoutParams.width = contentWidth;
            layoutParams.height = imageHeight;
            fl_container.setLayoutParams(layoutParams);

            PrepareView videoView = (PrepareView) fullView.findViewById(R.id.article_large_video);
            //重绘播放按钮
            ImageView playImg = (ImageView) videoView.findViewById(R.id.start_play);
             if (playImg != null){

                FrameLayout.LayoutParams playImgLayoutParams = (FrameLayout.LayoutParams)playImg.getLayoutParams();
                playImgLayoutParams.width = DeviceUtils.dpToPixel(context, 38);
                playImgLayoutParams.height = DeviceUtils.dpToPixel(context, 38);
                // The button is set to 38dp square and pinned to the bottom-left corner with a
                // 15dp left and 18dp bottom margin. It is then given the app's own play image.
                playImgLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                playImgLayoutParams.leftMargin = DeviceUtils.dpToPixel(context, 10+5);
                playImgLayoutParams.bottomMargin = DeviceUtils.dpToPixel(context, 12+6);

                playImg.setBackgroundResource(R.mipmap.video_play_btn);
            }
            // The PrepareView's thumb view serves as the cover image, so the Glide load below
            // fills the video preview.
            articleImage = (ImageView) videoView.findViewById(R.id.thumb);
        }

        /***Glide方式***/
        if(articleImage != null){
            //判断是否要填充
            if("fit".equals(param.getPictureStyle())){
                articleImage.setPadding(DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5), DeviceUtils.dpToPixel(context, 5));
            }
            // The options are built anew on each bind: a center crop, then corners rounded by
            // GlideRoundTransform with argument 10.
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideRoundTransform(10))
                    .placeholder(R.mipmap.placeholder_long);
            Glide.with(itemView.getContext()).load(data.getBigCoverUrl()).apply(myOptions).into(articleImage);
        }
        if (fullView != null) {
            // Added full width with wrapped height as the row's only child.
            relativeLayout.addView(fullView, titleLayoutParams);
        }
    }

    @Override
    protected void onRelease() {

    }
}
