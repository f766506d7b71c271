package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.jessyan.art.utils.DeviceUtils;

/**
 * Page indicator: one dot per page, with the current page's dot selected. The whole view is hidden
 * when there are fewer than two pages.
 */
public class SlideView extends RelativeLayout {

    private Context context;
    private int margin = 8;
    private int tagImageId_seleced;
    private int tagImageId_nomorl;
    private LinearLayout tagImageLayout;
    private ImageView[] imageView;

    public SlideView(Context context) {
        super(context);
        this.context = context;
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // 初始化轮播图信息
    public void setImage(int tagImageId_seleced, int tagImageId_nomorl) {
        this.tagImageId_seleced = tagImageId_seleced;
        this.tagImageId_nomorl = tagImageId_nomorl;
        // setImage must run before setTagImage, since only this creates tagImageLayout. Calling
        // setImage again adds a second indicator row.
        tagImageLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tagImageLayout.setLayoutParams(params);
        addView(tagImageLayout);
        tagImageLayout.setGravity(Gravity.CENTER_VERTICAL);
        // dp2 holds one dp in pixels, so the padding is 7dp on each side.
        int dp2 = DeviceUtils.dpToPixel(getContext(), 1);
        tagImageLayout.setPadding(dp2 * 7, 0, dp2 * 7, 0);
    }

    /**
     * 设置对应数量的小图标
     */
    public void setTagImage(int orderCount) {
        tagImageLayout.removeAllViews();
        if (orderCount < 2) {
            SlideView.this.setVisibility(GONE);
            return;
        }
        SlideView.this.setVisibility(VISIBLE);
        int dp2 = DeviceUtils.dpToPixel(getContext(), 1);
        // All dots share this one params object: 5dp square with an 11dp left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2 * 5, dp2 * 5);

        params.leftMargin = DeviceUtils.dpToPixel(getContext(), 11);

        imageView = new ImageView[orderCount];
        for (int i = 0; i < orderCount; i++) {
            ImageView view = new ImageView(context);
            imageView[i] = view;
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tagImageLayout.addView(view);
        }
        // Keeps the dots drawn above any other children of this layout.
        tagImageLayout.bringToFront();
        updateIndex(0);
    }

    public void updateIndex(int currentItem) {
        if (imageView == null) {
            return;
        }
        int orderSize = imageView.length;
        // The modulo wraps pager positions onto the dots. With 3 dots, item 4 selects dot 1.
        int currentIndex = currentItem % orderSize;
        for (int i = 0; i < imageView.length; i++) {
            if (i == currentIndex) {
                imageView[i].setImageResource(tagImageId_seleced);
            } else {
                imageView[i].setImageResource(tagImageId_nomorl);
            }
        }
    }

}
