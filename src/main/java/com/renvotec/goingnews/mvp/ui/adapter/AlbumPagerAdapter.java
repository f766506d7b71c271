/*
 * Feeds a ViewPager with full-screen album pictures, and makes paging endless when there are two
 * or more. The constructor inflates every page layout up front, loads each picture with Glide and
 * keeps the layouts in mImageViews. instantiateItem maps any position onto that array by modulo,
 * adds the layout to the pager and loads the picture again. getCount reports Integer.MAX_VALUE so
 * that paging never reaches an end.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.AlbumContent;

import java.util.List;

import me.jessyan.art.utils.DeviceUtils;

public class AlbumPagerAdapter extends PagerAdapter {
    private RelativeLayout mImageViews[];
    private List<AlbumContent> mContents;
    public View.OnClickListener slideClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public AlbumPagerAdapter(List<AlbumContent> albums,int layoutId, Context context) {
        this.mContents = albums;
        int currentSize=mContents.size();//如果只有1页则不滚动
        // Each album gets two layouts when there are several. For example, 2 albums give 4
        // layouts, so the current page and its neighbours map to different view objects. An empty
        // list gives an empty array and no modulo by zero here.
        if(currentSize!=1){
            currentSize*=2;
        }
        mImageViews = new RelativeLayout[currentSize];
        for (int index = 0; index < mImageViews.length; index++) {
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);
            ImageView imageV=v.findViewById(R.id.article_ad_part_image);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) imageV.getLayoutParams();
            // The image is sized to the full screen width and height.
            layoutParams.width=(int) DeviceUtils.getScreenWidth(context);
            layoutParams.height=(int) DeviceUtils.getScreenHeight(context);
            imageV.setLayoutParams(layoutParams);

            // Layout index wraps over the albums: with 3 albums and 6 layouts, layout 4 shows
            // album 4 % 3 = 1.
            AlbumContent content =mContents.get(index%mContents.size());
            RequestOptions options=new RequestOptions()
                    .fitCenter();
            Glide.with(context)
                    .load(content.getPictureurl())
                    .apply(options)
                    .into(imageV);
            mImageViews[index] = v;
        }
    }

    @Override
    public int getCount() {
        // Zero or one album gives a count of 0 or 1; only two or more make the count endless.
        if(mContents.size()<=1){
            return mContents.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // 这个方法用来实例化页卡
        if(mImageViews.length==0){
            // An empty album list has no page to supply.
            return null;
        }
        // Any exception from adding the view or loading the picture is caught, and the same layout
        // is still returned below.
        try {
            ((ViewPager) container).addView(mImageViews[position%mImageViews.length], 0);

            final View imageLayerView=mImageViews[position%mImageViews.length];
            AlbumContent content= mContents.get(position%mContents.size());
            ImageView imageV=imageLayerView.findViewById(R.id.article_ad_part_image);
            RequestOptions options=new RequestOptions()
                    .fitCenter();
            Glide.with(imageLayerView.getContext())
                    .load(content.getPictureurl())
                    .apply(options)
                    .into(imageV);
        }catch (Exception e){

        }
        // For example, position 1000 with 6 layouts returns layout 1000 % 6 = 4.
        return mImageViews[position%mImageViews.length];
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
