/*
 * Builds a looping banner of ArticleInfo pages for a ViewPager. The constructor inflates and binds
 * every page view up front: it sizes image and title from the optional ArticleWidgetsParam, loads
 * the picture with Glide and wires clicks to the item listener. With more than one item, each
 * pager position maps back to a cached view and an item by modulo, so swiping seems endless.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;

import java.util.List;

import me.jessyan.art.utils.DeviceUtils;

public class ImagePagerAdapter extends PagerAdapter {
    private RelativeLayout[] mImageViews;
    private List<ArticleInfo> mContents;

    public View.OnClickListener slideClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * contents must not be null. An empty list gives an empty cache and a pager with no pages.
     */
    public ImagePagerAdapter(final ArticleWidgetsParam param, List<ArticleInfo> contents, int layoutId, final Context activity, final PagerAdapterItemClickListener itemClickListener) {
        mContents = contents;
        int count = contents.size();
        if (count == 1) {
            mImageViews = new RelativeLayout[count];
        } else {
            // Two views per item stop neighbouring positions from needing the same view at once.
            // With two items and one view each, positions p−1 and p+1 would share a view.
            mImageViews = new RelativeLayout[count * 2];
        }

        Paint paint = new Paint();
        paint.setTextSize(DeviceUtils.sp2px(activity, 18));
        int width = (int) DeviceUtils.getScreenWidth(activity);
        for (int i = 0; i < mImageViews.length; i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            final RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(layoutId, null);
            final ImageView imageView = relativeLayout.findViewById(R.id.article_ad_part_image);
            final ImageView clickview = relativeLayout.findViewById(R.id.clickview);
            final TextView textView = relativeLayout.findViewById(R.id.article_ad_part_title);

            int newWidth = width - DeviceUtils.dpToPixel(activity, 5) * 2;
            if (param != null && "fit".equals(param.getPictureStyle())) {//上下左右四边有间隔
                imageView.setPadding(DeviceUtils.dpToPixel(activity, 5), DeviceUtils.dpToPixel(activity, 5), DeviceUtils.dpToPixel(activity, 5), DeviceUtils.dpToPixel(activity, 5));
                clickview.setPadding(DeviceUtils.dpToPixel(activity, 5), DeviceUtils.dpToPixel(activity, 5), DeviceUtils.dpToPixel(activity, 5), DeviceUtils.dpToPixel(activity, 5));
            }


            // 16:9 is the default when param is null or coverSize is unknown. At 1080px and
            // density 3, newWidth is 1080 − 30 = 1050, so the height is 590 after truncation.
            int height = newWidth * 9 / 16;
            if (param != null && "16:9".equals(param.getCoverSize())) {
                height = newWidth * 9 / 16;
            } else if (param != null && "720:316".equals(param.getCoverSize())) {
                // 79/180 is 316/720 reduced, so 1050 × 79 / 180 gives 460px.
                height = newWidth * 79 / 180;
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = newWidth;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            // Both views get the same params object, so the click overlay always covers exactly
            // the image area.
            clickview.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (param != null && "fit".equals(param.getPictureStyle())) {
                // Under "fit" the title loses 20dp per side, otherwise 15dp. At density 3 that is
                // 1050 − 120 = 930px or 1050 − 90 = 960px.
                textLayoutParams.width = newWidth - DeviceUtils.dpToPixel(activity, 20) * 2;
            } else {
                textLayoutParams.width = newWidth - DeviceUtils.dpToPixel(activity, 15) * 2;
            }

            // Modulo lets the second half of the doubled cache reuse items, so view i and view i +
            // size show the same article.
            final ArticleInfo item = mContents.get(i % mContents.size());
            if (!TextUtils.isEmpty(item.getTitle())) {
                textView.setLayoutParams(textLayoutParams);
            }

            clickview.setTag(item);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps on the image or the title do nothing.
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            };
            clickview.setOnClickListener(listener);
            textView.setOnClickListener(listener);

            // The tip view is optional in the layout and is shown only for items whose
            // intentActivity is "atlasDetail".
            ImageView albumTip = relativeLayout.findViewById(R.id.album_tip);
            if (albumTip != null) {
                if ("atlasDetail".equals(item.getIntentActivity())) {
                    albumTip.setVisibility(View.VISIBLE);
                } else {
                    albumTip.setVisibility(View.GONE);
                }
            }

            RequestOptions options = new RequestOptions().centerCrop()
                    .transform(new GlideRoundTransform(10))
                    .placeholder(R.mipmap.placeholder_long);
            Glide.with(activity).load(item.getPictureUrl()).apply(options).into(imageView);

            // The title shows only when titleShow is 1. An empty title is made INVISIBLE and keeps
            // its space, while a null param or any other value hides it with GONE.
            if (param != null && param.getTitleShow() == 1) {
                if (TextUtils.isEmpty(item.getTitle())) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(item.getTitle());
                }
                textView.setGravity(Gravity.START);
            } else {
                textView.setVisibility(View.GONE);
            }

            mImageViews[i] = relativeLayout;
        }
    }

    @Override
    public int getCount() {
        // More than one item reports Integer.MAX_VALUE so the pager can keep scrolling. Zero or
        // one item reports the real size, so a single banner does not swipe.
        if (mContents.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return mContents.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This works because instantiateItem returns the cached view itself as the page key.
        return arg0.equals(arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Guards the empty case, where the modulo below would divide by zero.
        if (mImageViews.length == 0) {
            return null;
        }

        // With two items and four views, position 5 uses view 1 and item 1. Any exception is
        // swallowed and the view is still returned, such as addView throwing because destroyItem
        // left the view attached.
        try{
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);

            View pageView = mImageViews[position % mImageViews.length];
            ArticleInfo item = mContents.get(position % mContents.size());

            // Reloads the picture each time the page is instantiated, targeting the view with id
            // image.
            ImageView imageView = pageView.findViewById(R.id.image);
            RequestOptions options = new RequestOptions().centerCrop()
                    .transform(new GlideRoundTransform(10))
                    .placeholder(R.mipmap.placeholder_long);
            Glide.with(pageView.getContext()).load(item.getPictureUrl()).apply(options).into(imageView);
        }catch (Exception e){
        }
        return mImageViews[position % mImageViews.length];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Parcelable saveState() {
        // No page state is saved, and restoreState ignores what it is given.
        return null;
    }
}
