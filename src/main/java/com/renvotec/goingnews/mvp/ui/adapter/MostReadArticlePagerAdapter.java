/*
 * Pages through a list of articles as cards in a ViewPager, each with a rank number, a cover, a
 * title, a type name and an optional video icon. instantiateItem inflates and fills one card, adds
 * it to the container and returns the view itself as the page key. isViewFromObject compares that
 * key by identity, and destroyItem removes the same view. One set of Glide options with
 * centre-crop and rounded corners is built in the constructor and reused for every card. A tap on
 * the overlay click view passes the article at that position to the listener, if one is set.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;

import java.util.List;

import me.jessyan.art.utils.DeviceUtils;

public class MostReadArticlePagerAdapter extends PagerAdapter {

    private List <ArticleInfo> mContents;
    private RelativeLayout[] mImageViews;
    private ArticleWidgetsParam param;
    private View rootView;

    private RequestOptions myOptions;

    private PagerAdapterItemClickListener mItemClickListener;

    public MostReadArticlePagerAdapter(ArticleWidgetsParam param,
                                       List <ArticleInfo> list,
                                       PagerAdapterItemClickListener listener){

        mContents = list;
        this.param = param;

        myOptions = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(10));

        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.most_read_article_item, container,false);
        ArticleInfo articleInfo = mContents.get(position);
        ImageView smallCoverIV = view.findViewById(R.id.article_ad_part_image);
        ImageView clickView = view.findViewById(R.id.clickview);
        ImageView videoPlayIV = view.findViewById(R.id.article_ad_part_play);
        TextView bottomTitle = view.findViewById(R.id.article_ad_part_title);
        TextView typeAttributeTV = view.findViewById(R.id.dashboard_name_tv);
        TextView numTV = view.findViewById(R.id.item_num);

        // The rank is one-based, so the first page shows 1.
        numTV.setText(String.valueOf(position + 1));

        bottomTitle.setText(articleInfo.getTitle());

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) smallCoverIV.getLayoutParams();

        TypeAttribute typeAttribute = articleInfo.getTypeAttribute();
        if (typeAttribute != null){
            typeAttributeTV.setText(typeAttribute.getTypeName());
        }

        int dp14 = DeviceUtils.dpToPixel(view.getContext(),14);

        // The cover's side is two thirds of the screen width minus 20dp, plus 14dp. With a 1080px
        // screen where 20dp is 60px and 14dp is 42px, that is (1080 - 60) * 2 / 3 + 42 = 722px.
        // The same params object is set on both the cover and the click overlay, so both get that
        // square, and the title gets the same width.
        int size = ((int) DeviceUtils.getScreenWidth(view.getContext()) - DeviceUtils.dpToPixel(view.getContext(),20)) * 2 / 3 + dp14;
        lp.width = size;
        lp.height = size;
        smallCoverIV.setLayoutParams(lp);
        clickView.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = bottomTitle.getLayoutParams();
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) lp2;
        lp3.width = size;
        bottomTitle.setLayoutParams(lp3);

        // The placeholder is set on the shared options object right before each load.
        myOptions.placeholder(R.mipmap.placeholder_long);
        Glide.with(view.getContext()).load(articleInfo.getBigCoverUrl())
                .apply(myOptions)
                .into(smallCoverIV);

        if (videoPlayIV != null) {
            // The play icon shows when the article has a non-empty video URL or a positive video
            // count; otherwise GONE hides it and frees its space.
            if (!TextUtils.isEmpty(articleInfo.getVideoUrl()) || articleInfo.getVideoNum() > 0) {
                videoPlayIV.setVisibility(View.VISIBLE);
            } else {
                videoPlayIV.setVisibility(View.GONE);
            }
        }

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null){
                    // Looks up the article by the page position captured when this card was built.
                    mItemClickListener.onItemClick(mContents.get(position));
                }
            }
        });

        container.addView( view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
