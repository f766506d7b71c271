/*
 * Builds a translation screen with a header and a three-column grid of translation tags. The
 * header holds an optional auto-sliding image carousel and a banner that opens the online
 * translation activity. Each grid tag opens the noun activity for that tag. obtainPresenter
 * creates the grid adapter and hands it to the presenter, so it must run before initData, which
 * wires that adapter into the RecyclerView. Data is requested through requestTranslateData on a
 * visible first init and on each swipe-to-refresh. updateHeaderView clears and rebuilds the
 * header. showLoading and hideLoading drive the refresh spinner.
 */
package com.renvotec.goingnews.mvp.ui.fragment.translate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateTagVos;
import com.renvotec.goingnews.mvp.presenter.TranslatePresenter;
import com.renvotec.goingnews.mvp.ui.activity.translate.TranslateNounActivity;
import com.renvotec.goingnews.mvp.ui.activity.translate.TranslateOnlineActivity;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.TranslateAdapter;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.GridDivider;
import com.renvotec.goingnews.mvp.ui.widget.SlideView;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

/**
 * Implementing the refresh listener lets the swipe layout call onRefresh directly once initData
 * registers this fragment.
 */
public class TranslateFragment extends BaseFragment<TranslatePresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.listView)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.translate_head_layout)
    LinearLayout mTranslateHeadLayout;


    /**
     * Set by handleMessage: true for what 0, false for what 1.
     */
    private boolean isLoadingMore;

    /**
     * Created in obtainPresenter with an empty list, and the same instance goes to the presenter.
     */
    private TranslateAdapter adapter;

    /**
     * Inner container added to mTranslateHeadLayout; updateHeaderView empties it and refills it
     * with the carousel and the banner.
     */
    private LinearLayout headContent;
    private SlideView slView;

    private Paginate mPaginate;


    /**
     * The current carousel pager, or null when the header has none.
     */
    private CustomViewpager mViewPager;

    public static TranslateFragment newInstance() {
        TranslateFragment fragment = new TranslateFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_translate, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Inflated with a null parent and then added to the bound head layout, so the header shows
        // only what is later added into headContent.
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        headContent = (LinearLayout) mInflater
                .inflate(R.layout.list_header_empty, null, false);
        mTranslateHeadLayout.addView(headContent);

        // On first build the header holds only the banner, and updateHeaderView adds it again
        // after any carousel.
        addTranslateOnlineView(); //在线翻译

        initRecyclerView();

        initPaginate();

        // Requests here only when the user can already see the fragment and the inherited
        // hasVisibleCalled flag is still false.
        if(!hasVisibleCalled && getUserVisibleHint()) {
            boolean showLoading = true;
            requestTranslateData(showLoading);
        }
    }

    private void initRecyclerView(){
        // Three columns, and canScrollVertically returning false stops the grid from scrolling by
        // itself.
        GridLayoutManager layoutManager  = new GridLayoutManager(getContext(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // A divider 1 dp thick, converted to pixels for the device, drawn in the line colour.
        mRecyclerView.addItemDecoration(new GridDivider(getContext(), DeviceUtils.dpToPixel(getContext(), 1.0F),
                getContext().getResources().getColor(R.color.line)));

        mRecyclerView.setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Only TranslateTagVos items open the noun screen, and clicks carrying any other
                // data are ignored.
                if (data instanceof TranslateTagVos) {
                    TranslateTagVos news = (TranslateTagVos) data;
                    showTranslateNounActivity(news);
                }
            }
        });

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
    }

    private void requestTranslateData(boolean showLoading){
        // Needs arguments holding a serialized HeaderDashboard under this key. With no dashboard
        // stored, no request is made.
        HeaderDashboard headDashboard = (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        if(headDashboard != null){

            IntentExtra intentExtra = headDashboard.getIntentExtra();
            // The endpoint is a fixed base plus the dashboard's path, and the body's type id
            // travels with it.
            String url = "https://news-service.example/api/"
                    + intentExtra.getPath();
            IntentExtraBody body = intentExtra.getBody();
            mPresenter.requestTranslateData(Message.obtain(this), showLoading, url, body.getTypeId());
        }
    }

    public void updateHeaderView(List<ArticleInfo> slidsList){
        // This also removes the banner, which is why it is added again at the end.
        headContent.removeAllViews();

        // The old pager is paused before its reference is dropped, so each rebuild leaves at most
        // one carousel active.
        if(mViewPager != null) {
            mViewPager.onPause();
            mViewPager = null;
        }

        // A null or empty list skips the carousel, leaving only the banner.
        if (slidsList != null && slidsList.size() != 0) {

            RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.home_header_layout, headContent, false);

            // The params are non-null because inflating with headContent as parent but not
            // attaching still generates them, and the height comes from CommonUtils.
            final ViewGroup.LayoutParams viewPagerLayout = layout.getLayoutParams();
            viewPagerLayout.height  = CommonUtils.getSlideHight2();
            slView = (SlideView) layout.findViewById(R.id.page_indicator);

            headContent.addView(layout);

            mViewPager = (CustomViewpager) layout.findViewById(R.id.viewpager);
            mViewPager.setAutoSlide(true);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    slView.updateIndex(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // State 0 is ViewPager's idle state: the pager resumes when scrolling stops
                    // and pauses while dragging or settling.
                    if(state == 0){
                        mViewPager.onResume();
                    }else{
                        mViewPager.onPause();
                    }
                }
            });

            // A tap on a slide posts that slide's ArticleInfo through CommonUtils.
            ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(null, slidsList, R.layout.slide_image_layout, getActivity(), new PagerAdapterItemClickListener() {

                @Override
                public void onItemClick(ArticleInfo info) {
                    CommonUtils.postIntentEvent(info);

                }
            });

            mViewPager.setAdapter(pagerAdapter);

            // Starts far from position 0 at a multiple of the slide count. For example, 3 slides
            // give item 300.
            mViewPager.setCurrentItem(slidsList.size() * 100);

            CommonUtils.changeViewPagerSpeedScroll(mViewPager);
        }

        addTranslateOnlineView(); //在线翻译
    }

    private void addTranslateOnlineView(){
        ImageView img = new ImageView(getContext());

        String langId = LanguageKeeper.getLanguageID(getActivity());
        // Language id "1" selects the It banner attribute, and any other id selects the Cn one.
        // Both are resolved against the current theme.
        if("1".equals(langId)){
            img.setImageResource(ThemeUtil.getThemeAttr(getContext(),R.attr.themeTranslateBannerIt));
        } else {
            img.setImageResource(ThemeUtil.getThemeAttr(getContext(),R.attr.themeTranslateBannerCn));
        }

        // With match-parent width and wrap-content height, adjustViewBounds lets the banner keep
        // its aspect ratio.
        img.setAdjustViewBounds(true);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTranslateOnlineActivity();
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headContent.addView(img,lp);
    }

    private void showTranslateOnlineActivity(){
        Intent intent = new Intent();

        intent.setClass(getContext(),TranslateOnlineActivity.class);

        startActivity(intent);
    }

    private void showTranslateNounActivity(TranslateTagVos vos){
        Intent intent = new Intent();
        // The tag travels under "translate_noun_param", so it must be Parcelable or Serializable
        // for this putExtra overload.
        intent.putExtra("translate_noun_param",vos);

        intent.setClass(getContext(),TranslateNounActivity.class);

        startActivity(intent);
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public TranslatePresenter obtainPresenter() {
        // The adapter is built here, before the presenter, so one instance serves both the grid
        // and the presenter.
        adapter = new TranslateAdapter(new ArrayList<>());
        return new TranslatePresenter(ArtUtils.obtainAppComponentFromContext(getActivity()),adapter);
    }

    @Override
    public void showLoading() {
        // The null check covers calls that arrive when the swipe layout is not bound.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }


    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Other what values leave the flag unchanged.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    @Override
    public void onGetLocation() {

    }

    @Override
    public void onRefresh() {
        // A manual pull always requests with loading shown.
        boolean showLoading = true;
        requestTranslateData(showLoading);
    }

    private void initPaginate() {

    }
}
