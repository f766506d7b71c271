/*
 * Binds one ThirdPlatformUser into a list row: the nickname goes straight into the text view, and
 * the head portrait URL goes to the app-wide image loader, which fills the avatar view
 * circle-cropped.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

/**
 * Row showing a user's round head portrait and nickname, bound from iv_avatar and tv_name.
 */
public class UserItemHolder extends BaseHolder<ThirdPlatformUser> {

    @BindView(R.id.iv_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_name)
    TextView mName;

    private final ImageLoader mImageLoader;

    public UserItemHolder(View itemView) {
        super(itemView);
        // The loader is fetched once per holder from the app component reached through the row's
        // context, so each later setData call reuses it.
        this.mImageLoader = ArtUtils.obtainAppComponentFromContext(itemView.getContext()).imageLoader();
    }

    @Override
    public void setData(ThirdPlatformUser data, int position) {
        mName.setText(data.getNickname());
        // Each bind starts a new load into the same avatar view, with the small placeholder shown
        // until the image arrives.
        mImageLoader.loadImage(itemView.getContext(),
                ImageConfigImpl.builder()
                        .url(data.getHeadPortrait())
                        .placeholder(R.mipmap.placeholder_small)
                        .imageView(mAvatar)
                        .isCircle(true)
                        .build());
    }

    @Override
    protected void onRelease() {

    }
}
