/*
 * Reads a string list and a start index from the launching Intent and shows the list in a
 * ViewPager, one ImageView page per entry, each loaded with Glide. A page-change listener keeps
 * the counter text in step as the user swipes. The start index is checked against the list size
 * before it is applied. handleMessage does nothing, and no request goes through the presenter
 * here.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.presenter.ImageDetailPresenter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * Full-screen viewer for the images in the "data" extra (web image URLs or local file paths),
 * opened at index "cur", with an "i/n" counter. A tap on an image closes the viewer.
 */
public class ImageDetailActivity extends BaseActivity<ImageDetailPresenter> implements IView {

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_image_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<String> data = intent.getStringArrayListExtra("data");
        // A missing extra becomes an empty list, so the pager shows no pages and the counter stays
        // blank instead of the adapter failing on null.
        final List<String> images = data != null ? data : new ArrayList<>();
        final TextView index = findViewById(R.id.image_detail_index);
        ViewPager pager = findViewById(R.id.image_detail_pager);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so identity is the whole test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built in code. Each call makes a fresh ImageView, and destroyItem
                // removes it again, so only the pages the pager keeps nearby exist at a time.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                // Glide accepts both a URL string and a file path here. Tying the request to this
                // activity makes loading stop when the activity is destroyed.
                Glide.with(ImageDetailActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, but the counter is one-based: position 2 of 5 images
                // shows 3/5.
                index.setText((position + 1) + "/" + images.size());
            }
        });

        // A start index outside the list falls back to the first image.
        int cur = intent.getIntExtra("cur", 0);
        if (cur < 0 || cur >= images.size()) {
            cur = 0;
        }
        // When cur is 0 the pager is already on that page and fires no onPageSelected, so the
        // counter is also set by hand on the next line.
        pager.setCurrentItem(cur);
        // With no images the counter stays blank. For example, cur 4 with 3 images was reset to 0
        // above, so the counter shows 1/3.
        index.setText(images.isEmpty() ? "" : (cur + 1) + "/" + images.size());
    }

    @Override
    public ImageDetailPresenter obtainPresenter() {
        return new ImageDetailPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(String message) {
        // A null message throws here instead of reaching the snackbar.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
    }
}
