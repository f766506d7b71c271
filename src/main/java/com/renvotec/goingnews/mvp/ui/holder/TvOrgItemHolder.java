/*
 * Binds one organization to a selectable row: the title and a circular logo are set, then the
 * avatar background and title color switch between a selected and a normal look based on the
 * item's selected flag.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.tv.OrgInfo;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

public class TvOrgItemHolder extends BaseHolder<OrgInfo> {
    @BindView(R.id.icon_big_iv)
    ImageView mAvatar;

    @BindView(R.id.article_ad_part_title)
    TextView mName;
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public TvOrgItemHolder(View itemView) {
        super(itemView);
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(OrgInfo data, int position) {
        mName.setText(data.getTitle());
        // Both selection branches below set the title color again, so they decide its final color.
        ThemeUtil.setTextColorByTheme(mName);
        // The logo loads through the shared image loader, cropped to a circle, with the small
        // placeholder shown until it arrives.
        mImageLoader.loadImage(itemView.getContext(),
                ImageConfigImpl
                        .builder()
                        .url(data.getLogo())//图片的网络地址
                        .placeholder(R.mipmap.placeholder_small)
                        .imageView(mAvatar)//填充的ImageView
                        .isCircle(true)
                        .build());
        // Both branches set the background and the text color, so a recycled row never keeps the
        // other state's look.
        if (data.isSelected()) {
            mAvatar.setBackgroundResource(R.drawable.tv_org_selected_bg);
            mName.setTextColor(itemView.getContext().getColor(R.color.black));
        } else {
            mAvatar.setBackgroundResource(R.drawable.tv_org_normal_bg);
            mName.setTextColor(itemView.getContext().getColor(R.color.tv_org_normal));
        }
    }

    @Override
    protected void onRelease() {

    }
}
