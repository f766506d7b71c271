/*
 * Fetches the noun list for one translate tag from a fixed endpoint and shows each noun as a
 * two-column history row. The same request path serves both the first load and each
 * pull-to-refresh. The presenter reports back through updateUI with the data, and through
 * handleMessage or showLoading and hideLoading for the spinner. The adapter is created in
 * obtainPresenter and shared with initData and updateUI, so it must exist before the list is set
 * up.
 */
package com.renvotec.goingnews.mvp.ui.activity.translate;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateHistory;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateNounData;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateTagVos;
import com.renvotec.goingnews.mvp.presenter.TranslateNounPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.TranslateHistoryAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.TranslateHistoryDecoration;
import com.kobais.common.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

/**
 * Nouns for the translate tag in the "translate_noun_param" extra, each shown as a word and its
 * translation. The list is asked for by language code: "it" for the Italian app language, "zh"
 * otherwise, as the translate tab chooses its banner. Pull down to load it again.
 */
public class TranslateNounActivity extends BaseActivity<TranslateNounPresenter> implements IView,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * The endpoint goes with every request rather than being fixed in the presenter.
     */
    private static final String NOUN_URL = "https://news-service.example/api/omnimedia-app-appconfig/translate/getTranslateNoun";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TranslateHistoryAdapter mAdapter;

    @Override
    public int initView(Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_translate_noun;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        attachBar(findViewById(R.id.toolbar));

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.translate_noun_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new TranslateHistoryDecoration(RecyclerView.VERTICAL, getColor(R.color.article_divider_color)));
        // mAdapter is created in obtainPresenter, which must have run before this line, or the
        // list gets no adapter.
        recyclerView.setAdapter(mAdapter);

        // The first load uses the same call as a pull.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Any other language id, null included, gives "zh", since "1".equals(null) is false.
        String langCode = "1".equals(LanguageKeeper.getLanguageID(this)) ? "it" : "zh";
        mPresenter.requestTranslateNounData(Message.obtain(this), true, NOUN_URL, langCode);
    }

    /**
     * Each response replaces the rows shown.
     */
    public void updateUI(List<TranslateNounData> nouns) {
        // The adapter's own list is refilled in place, so the adapter sees the change without a
        // new list. An empty response clears the screen, and a null one throws in the loop.
        List<TranslateHistory> rows = mAdapter.getInfos();
        rows.clear();
        for (TranslateNounData noun : nouns) {
            TranslateHistory row = new TranslateHistory();
            // The word fills the source side of the row and the translation fills the result side.
            row.setFrom(noun.getWord());
            row.setTo(noun.getTranslation());
            rows.add(row);
        }
        // The whole list is redrawn, since rows can change at any position.
        mAdapter.notifyDataSetChanged();
    }

    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    public void attachBar(Toolbar toolbar) {
        TextView title = findViewById(R.id.head_title);
        // The tag comes from the launching intent. Without it the title keeps its layout text, and
        // an extra of another type fails this cast.
        TranslateTagVos tag = (TranslateTagVos) getIntent().getSerializableExtra("translate_noun_param");
        if (tag != null) {
            title.setText(tag.getWord());
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public TranslateNounPresenter obtainPresenter() {
        // The adapter starts with an empty list that updateUI fills in place.
        mAdapter = new TranslateHistoryAdapter(new ArrayList<TranslateHistory>());
        return new TranslateNounPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
        // Views may already be unbound when the presenter calls back.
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
        // 0 and 1 bracket a request that is not a refresh.
        switch (message.what) {
            // 0 starts the spinner and 1 stops it. Other values are ignored.
            case 0:
                showLoading();
                break;
            case 1:
                hideLoading();
                break;
            default:
                break;
        }
    }
}
