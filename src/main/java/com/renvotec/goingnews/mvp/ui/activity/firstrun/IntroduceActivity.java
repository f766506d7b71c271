/*
 * Shows a first-run introduction as a swipeable pager of three full-screen local images, with a
 * row of dot indicators and a start button that appears only on the last page. initData calls
 * initUI, which builds the page views into viewList, hands that same list to MyAdapter, attaches
 * mListener and builds one dot per page. From then on, mListener keeps the highlighted dot and the
 * start button in step with the selected page. Tapping the start button clears the first-run flag,
 * opens the main screen with the AppConfigInfo passed in the launching intent, and finishes this
 * screen.
 */
package com.renvotec.goingnews.mvp.ui.activity.firstrun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.presenter.IntroducePresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;
import me.jessyan.art.utils.SPUtils;

public class IntroduceActivity extends BaseActivity<IntroducePresenter> implements IView {


    @BindView(R.id.ppt_pager)
    ViewPager pptPager;
    /**
     * Pages in display order. MyAdapter holds this same list, so the pager's page count and the
     * number of dots both come from it, and it must be filled before the adapter is set.
     */
    private final ArrayList<View> viewList = new ArrayList<>();
    /**
     * One dot per page, at the same index as its page in viewList. It stays null until
     * initPageIndicator runs, and updatePageIndicator returns early while it is null.
     */
    private ImageView[] imageViewIndicators;
    private MyAdapter adapter;
    private final boolean isEnd = false;
    @BindView(R.id.startMain)
    ImageView startMain;
    @BindView(R.id.page_indicator)
    LinearLayout indicatorGroup;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.introduce_bg_image)
    ImageView introduceBgIv;
    List<String> navList;
    /**
     * Counts remote page images whose load has ended in success, failure or cancellation.
     * isImageLoadFinish compares it with navList's size, and initUI replaces it with a fresh
     * counter.
     */
    AtomicInteger atomicInteger;
    /**
     * On each selection this moves the highlighted dot and shows the start button only on the last
     * page. With three pages, position 2 shows the button, and positions 0 and 1 hide it.
     */
    private final ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
            if (position == viewList.size() - 1) {
                startMain.setVisibility(View.VISIBLE);
            } else {
                startMain.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };


    /**
     * The flag is cleared before the main screen opens, so on later runs
     * SelectLanguageActivity.gotoNext goes straight to the main screen. If the intent has no
     * "app_config_info" extra, getSerializableExtra returns null and null is passed on.
     */
    private void onGuideMapOver() {
        Intent intent = getIntent();
        SPUtils.setWelcomeFirstRun(false);
        ActivityUtils.showMainActivity(this, (AppConfigInfo) intent.getSerializableExtra("app_config_info"));
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initUI();
    }


    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public IntroducePresenter obtainPresenter() {
        return new IntroducePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {

        }
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_introduce;
    }

    /**
     * Inflates the page with a null root so that MyAdapter can attach it to the pager later. The
     * drawable is set at once, so the page is complete as soon as it is returned.
     */
    private View createPageViewFromLocal(LayoutInflater inflater, int resourceId) {

        View view = inflater.inflate(R.layout.ppt_layout1, null);
        ImageView iv = view.findViewById(R.id.bg_image);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(resourceId);
        return view;
    }

    /**
     * Returns the view before its image arrives, and the bitmap is set only when the load
     * completes. Every ending, including failure and cancellation, calls isImageLoadFinish so the
     * counter can still reach the total.
     */
    private View createPageView(LayoutInflater inflater,String url){
        View view = inflater.inflate(R.layout.ppt_layout1, null);
        final ImageView iv = view.findViewById(R.id.bg_image);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                isImageLoadFinish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv.setImageBitmap(loadedImage);
                isImageLoadFinish();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                isImageLoadFinish();
            }
        });
        return view;
    }

    /**
     * Reveals the pager once the count equals navList's size. For example, with three URLs the
     * third callback raises the count to 3 and swaps the splash image for the pager. Because the
     * test is equality, this happens on exactly one callback.
     */
    private void isImageLoadFinish(){
        atomicInteger.addAndGet(1);
        if(atomicInteger.get() == navList.size()){
            introduceBgIv.setVisibility(View.INVISIBLE);
            pptPager.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public void initUI(){
        // All-screen devices get the taller splash image.
        int OpenScreen_drawableId = DeviceUtils.isAllScreenDevice(this) ? R.mipmap.open_screen_full : R.mipmap.open_screen;
        introduceBgIv.setImageResource(OpenScreen_drawableId);

        atomicInteger = new AtomicInteger();
        pptPager = findViewById(R.id.ppt_pager);
        LayoutInflater inflater = LayoutInflater.from(this);

        getIntent();

        // Local pages are complete as soon as they are created, so the splash image is hidden and
        // the pager shown straight away instead of waiting for the counter.
        viewList.add(createPageViewFromLocal(inflater, R.mipmap.bg_welcome2));
        viewList.add(createPageViewFromLocal(inflater, R.mipmap.bg_welcome3));
        viewList.add(createPageViewFromLocal(inflater, R.mipmap.bg_welcome6));
        introduceBgIv.setVisibility(View.INVISIBLE);
        pptPager.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        // The adapter is set only after all three pages are in viewList, because getCount reads
        // the list's size.
        adapter = new MyAdapter(viewList);
        pptPager.setAdapter(adapter);

        CommonUtils.changeViewTabPagerSpeedScroll(pptPager);


        // The listener is attached after the adapter, and the first page's state is set by
        // initPageIndicator rather than by the listener.
        pptPager.setOnPageChangeListener(mListener);


        initPageIndicator();

        startMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuideMapOver();
            }
        });

    }


    /**
     * Clears any earlier dots first so that calling this again does not duplicate them. Each dot
     * is 10dp wide and 6dp tall with 3dp of side padding, and all dots share one LayoutParams
     * instance.
     */
    private void initPageIndicator() {
        indicatorGroup.removeAllViews();
        int count = viewList.size();

        imageViewIndicators = new ImageView[count];
        int dpW = DeviceUtils.dpToPixel(this, 1);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpW * 10, dpW * 6);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(llp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewIndicators[i] = imageView;
            indicatorGroup.addView(imageViewIndicators[i]);
            imageView.setPadding(3 * dpW, 0, 3 * dpW, 0);
        }
        // Highlights the first dot directly, because the listener only handles later selections.
        updatePageIndicator(0);
    }

    /**
     * 更新PPT页导航
     */
    private void updatePageIndicator(int position) {
        if (imageViewIndicators == null) {
            return;
        }

        for (int i = 0; i < imageViewIndicators.length; i++) {
            // The position is taken modulo the page count, so with three pages position 4
            // highlights dot 1.
            if (i == position % viewList.size()) {
                CommonUtils.setCacheImageResource(imageViewIndicators[i], R.drawable.ic_welcome_dot_1);
            } else {
                CommonUtils.setCacheImageResource(imageViewIndicators[i], R.drawable.ic_welcome_dot_0);
            }
        }
    }

    /**
     * Serves the pre-built views in viewList rather than creating new ones. Each view is used as
     * its own page key, which is why isViewFromObject compares by identity.
     */
    public class MyAdapter extends PagerAdapter {

        private final ArrayList<View> viewList;

        public MyAdapter(ArrayList<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the container but stays in viewList, so instantiateItem can
            // add the same view again when the page comes back.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned key is the view itself and is matched by isViewFromObject.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the intro without clearing the first-run flag. Other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pptPager != null) {
            // Detaching the adapter releases the page views held by the pager. The null check
            // protects against a second run, since the field is set to null here.
            pptPager.setAdapter(null);
            pptPager = null;
        }
    }


}
