/*
 * Search screen for articles: a text field, a list of past searches for the current language, and
 * a paged result list with pull-to-refresh. A search starts from the keyboard's search or enter
 * key, a history tap or pull-to-refresh. Each of these goes through try2Search, which blocks
 * another first-page request while isFirstPage is set, asks SearchPresenter for the first page,
 * saves the term and redraws the history. Scrolling to the end loads further pages through
 * Paginate, guarded by isLoadingMore, which handleMessage toggles from presenter messages. An
 * EventBus message carrying a row position deletes one history entry.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.SearchHisMananger;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.presenter.SearchPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.SearchHitAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.SearchResultAdapter;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * ================================================
 * Desc: 搜索页面
 * <p>
 * ================================================
 */

public class SearchActivity extends BaseActivity<SearchPresenter> implements IView,SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.search_hit_ll)
    LinearLayout searchHitLL;
    @BindView(R.id.tv_search_cancel)
    TextView searchCancel;
    @BindView(R.id.et_search)
    EditText searchEditText;
    @BindView(R.id.search_hit_listview)
    RecyclerView searchHitListView;

    @BindView(R.id.search_result_listview)
    RecyclerView searchResultListView;
    @BindView(R.id.clear_hit_tv)
    TextView tvClear;
    @BindView(R.id.iv_delete_input)
    ImageView deleteInput;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Message code in a MessageWrap asking this screen to delete one history entry; the entry's
     * position travels as the message param.
     */
    public static final int EVENT_BUS_SEARCH_HINT_DEL = 5000;
    /**
     * EventBus tag that onGetStickyEvent subscribes to.
     */
    public static final String SEARCH_ACTIVITY_EVENT_TAG = "search_activity_event_tag";
    private SearchHitAdapter adapter;
    private SearchResultAdapter resultAdapter;
    private Paginate mPaginate;
    /**
     * Set while a first-page search is pending; try2Search and onRefresh refuse to start another
     * until hideSearchHit or getSearchResultError resets it.
     */
    private boolean isFirstPage;
    /**
     * True while a next-page request is out; Paginate reads it through isLoading, and
     * handleMessage clears it on what 1.
     */
    private boolean isLoadingMore;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The theme is applied before the returned layout is inflated so the views use it.
        setTheme();
        return R.layout.activity_search;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initUI();
        // initHitRecycleView and initResultRecycleView dereference adapter and resultAdapter,
        // which only obtainPresenter creates, so the presenter must be obtained before initData.
        initHitRecycleView();
        initResultRecycleView();
        // Paginate wraps the adapter already set on searchResultListView, so it has to come after
        // initResultRecycleView.
        initPaginate();
        initClickEvent();
    }

    private void initUI() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME search action or an Enter key event starts the search; returning
                // false leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    /**搜索数据源*/
                    try2Search(v.getText().toString());
                }
                return false;
            }
        });

        /** 搜索edittext 自动获得焦点，这里设置的的好处是当切换界面后依然会获得焦点，配合弹出软键盘就体验会更好*/
        searchEditText.requestFocus();

        /** 搜索输入框文字改变后回调*/
        searchEditText.addTextChangedListener(mTextWatcher);

        /** 输入框中右侧删除按钮*/
        deleteInput.setVisibility(View.INVISIBLE);
        // The history panel starts visible; requestSearchResult hides it when a search is sent.
        searchHitLL.setVisibility(View.VISIBLE);

        updateList();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化搜索记录 recycleview
     */
    private void initHitRecycleView() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        searchHitListView.setLayoutManager(manager);
        searchHitListView.setAdapter(adapter);

        //条目点击事件
        adapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // A history tap copies the term into the field, which also shows the delete button
                // through mTextWatcher, then searches for it; non-string rows are ignored.
                if (data instanceof String) {
                    searchEditText.setText(((String) data));
                    try2Search((String) data);
                }
            }
        });
    }

    private void initResultRecycleView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        searchResultListView.setLayoutManager(manager);
        searchResultListView.setAdapter(resultAdapter);

        //条目点击事件
        resultAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                searchHitLL.setVisibility(View.INVISIBLE);
                /**文章正文*/
                CommonUtils.postIntentEvent(data);

            }

        });
    }

    public void hideSearchHit() {
        // Clearing the guard lets the next first-page search through.
        isFirstPage = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    public void getSearchResultError() {
        // After a failed request the guard is cleared too, so the user can search again.
        isFirstPage = false;
    }

    private void initClickEvent() {
        // Registers four views for clicks; onClick handles three of their IDs, and taps on the
        // text field match no case.
        setOnClickListener(new View[]{searchCancel});
        setOnClickListener(new View[]{deleteInput});
        setOnClickListener(new View[]{tvClear});
        setOnClickListener(new View[]{searchEditText});

    }

    private void try2Search(String key) {
        // Returns silently while a first-page request is pending; empty text is ignored as well,
        // so nothing is requested or saved.
        if (isFirstPage) return;
        if (!TextUtils.isEmpty(key)) {
            isFirstPage = true;

            /**请求搜索结果*/
            requestSearchResult(true, key);

            /**保存搜索历史*/
            SearchHisMananger.getInstance().addHis(getLanguage(), key);

            /**更新搜索记录的UI*/
            updateList();
        }
    }

    private String getLanguage() {
        // Maps LanguageKeeper's ID to the key that history is stored under; "2" and any unknown or
        // missing ID both give "Chinese", while e.g. "3" gives "English".
        String lan = "Chinese";
        if ("1".equals(LanguageKeeper.getLanguageID(this))) {// 意文
            lan = "Italian";

        } else if ("2".equals(LanguageKeeper.getLanguageID(this))) {// 中文
            lan = "Chinese";

        } else if ("3".equals(LanguageKeeper.getLanguageID(this))) {// 英文
            lan = "English";

        } else if ("4".equals(LanguageKeeper.getLanguageID(this))) {// 德文
            lan = "German";

        } else if ("5".equals(LanguageKeeper.getLanguageID(this))) {// 法文
            lan = "French";

        }
        return lan;
    }

    private void updateList() {
        if (adapter != null) {
            // The adapter's own list is cleared and refilled in place, so the adapter keeps the
            // same list instance.
            List infos = adapter.getInfos();
            infos.clear();

            ArrayList<String> his = SearchHisMananger.getInstance().getHis(getLanguage());
            if (his != null) {
                infos.addAll(his);
                adapter.notifyDataSetChanged();
            }
            // The clear link shows only when at least one entry exists; after clearHis the count
            // is 0 and it becomes GONE.
            tvClear.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.clear_hit_tv: {
                // clearHis takes no language, unlike addHis and deleteHis; the list is then
                // reloaded for the current language.
                SearchHisMananger.getInstance().clearHis();
                updateList();
                break;
            }
            case R.id.tv_search_cancel:// 取消搜索
                finish();
                break;
            case R.id.iv_delete_input: {

                if (searchEditText != null || (searchEditText.getText() != null && !TextUtils.isEmpty(searchEditText.getText().toString()))) {
                    // Clearing the text also fires onTextChanged, which shows the history panel
                    // again.
                    searchEditText.getText().clear();
                    deleteInput.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public SearchPresenter obtainPresenter() {
        adapter = new SearchHitAdapter(new ArrayList<>());
        resultAdapter = new SearchResultAdapter(new ArrayList<>());
        // The presenter is handed resultAdapter, the same adapter the result list displays.
        return new SearchPresenter(ArtUtils.obtainAppComponentFromContext(this), resultAdapter);
    }

    private void initPaginate() {
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // Prevents overlapping next-page loads; the request passes false and no key.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        requestSearchResult(false, null);
                    }
                }

                @Override
                public boolean isLoading() {
                    /**表示在加载更多*/
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // Loading stops once the presenter's loaded count equals its total, e.g. 30 of
                    // 30 articles; a missing presenter also counts as done.
                    return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };
            mPaginate = Paginate.with(searchResultListView, callbacks)
                    .setLoadingTriggerThreshold(0)  //触发加载的阀值
                    .build();
            // Starts with the loading row off.
            mPaginate.setHasMoreDataToLoad(false);

        }
    }

    /**
     * 请求搜索结果的文章列表
     */
    private void requestSearchResult(boolean isFrist, String key) {
        // The history panel is hidden for both first-page and next-page requests.
        searchHitLL.setVisibility(View.INVISIBLE);
        mPresenter.requestSearchResultList(Message.obtain(this), isFrist, "10", key);
    }


    @Override
    public void showLoading() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // what 0 marks a next-page load as running and 1 as finished; any other code is ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    /**
     * 接收事件，删除对应的搜索记录
     *
     * @param msg
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = SEARCH_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap msg) {
        /**同一事件只处理一次*/
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == msg.getEventTimeMillis()) {
            // Events are deduplicated by the timestamp kept on the application object: an event
            // with the same time as the last handled one is dropped, otherwise its time is
            // recorded before handling.
            return;
        } else {
            GoingNewsApplication.getApplication().setEventTimeMillis(msg.getEventTimeMillis());
        }
        if (msg != null && msg.getMessage() == EVENT_BUS_SEARCH_HINT_DEL) {
            if (msg.getParam() instanceof Integer) {
                // The param is a history row position; the term at that position is deleted from
                // the current language's history and the list is redrawn.
                SearchHisMananger.getInstance().deleteHis(getLanguage(), adapter.getItem((Integer) msg.getParam()));
                updateList();
            }

        }

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Non-empty text shows the delete button; emptying the field hides it and brings the
            // history panel back.
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                deleteInput.setVisibility(View.VISIBLE);
            } else {
                deleteInput.setVisibility(View.INVISIBLE);
                searchHitLL.setVisibility(View.VISIBLE);
            }
        }

        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置


        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        // Calls the framework's setTheme(int) overload with the current theme resource.
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * Pull-to-refresh reruns the search with the current text. It only stops the spinner when the
     * text is empty or a search is in flight.
     */
    @Override
    public void onRefresh() {
        String key = searchEditText.getText().toString();
        if (isFirstPage || TextUtils.isEmpty(key)) {
            hideLoading();
            return;
        }
        /**主动请求文章列表信息*/
        try2Search(key);
    }
}
