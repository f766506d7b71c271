/*
 * Shows one VipMessageInfo as a message row with a title, content, a formatted time and a round
 * icon. It uses the same four view ids as the article message row. The constructor keeps the app
 * image loader, and setData sets the three texts before asking that loader for the icon.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

public class MyVipMessageItemHolder extends BaseHolder<VipMessageInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;


    @BindView(R.id.article_small_title)
    TextView titleTV;
    @BindView(R.id.article_small_time)
    TextView timeTV;
    @BindView(R.id.article_content)
    TextView contentTV;
    @BindView(R.id.article_small_image)
    ImageView  image;

    public MyVipMessageItemHolder(View itemView) {
        super(itemView);
        // The loader is looked up once through the row's context and reused for every bind of this
        // holder.
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(VipMessageInfo data, int position) {

        titleTV.setText(data.getTitle());
        contentTV.setText(data.getContent());
        // Unlike the article rows, the time comes from getTime(). It is passed with the pattern
        // yyyy-MM-dd HH:mm:ss to FriendlyTimeTool, whose result is shown unchanged.
        String time = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getTime(), "yyyy-MM-dd HH:mm:ss");
        timeTV.setText(time);
        // The icon URL is loaded cropped to a circle, with the small placeholder shown until it
        // arrives.
        mImageLoader.loadImage(itemView.getContext(),
                ImageConfigImpl.builder()
                        .url(data.getIconUrl())
                        .isCircle(true)
                        .placeholder(R.mipmap.placeholder_small)
                        .imageView(image)
                        .build());
    }


    @Override
    protected void onRelease() {

    }


}
