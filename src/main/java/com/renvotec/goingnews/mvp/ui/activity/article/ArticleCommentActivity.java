/*
 * Shows an article's comment screen: a pull-to-refresh, paginated comment list, a header with the
 * article's title, source and time, and praise and collect check boxes with their counts. The
 * article id comes from the HeaderDashboard extra of the launching intent, and
 * requestArticleCommentList uses it to ask the presenter for both the interaction data and a page
 * of comments. The public update* and do*Error methods apply the answers to the header, boxes and
 * counts. Box changes pass through two pairs of flags: the mNoUser* flags drop one callback raised
 * by a programmatic setChecked, and the is*Clicked flags block another tap until an answer
 * arrives. Confirmed praise and collect actions are kept in socialIntent and returned with result
 * code 200 when the home arrow is pressed.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.CommentsEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.presenter.ArticleCommentPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.ArticleCommentAdapter;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * Serves as the view of ArticleCommentPresenter, as the swipe layout's refresh listener and as the
 * checked-change listener of both check boxes, so one onCheckedChanged handles praise and collect
 * by view id.
 */
public class ArticleCommentActivity extends BaseActivity<ArticleCommentPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Content type sent with the interaction, comment-list, comment, praise and collect requests
     * made here.
     */
    private static final String COMMENT_TYPE_ARTICLE = "article";
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.comment_title_tv)
    TextView commentTitle;
    @BindView(R.id.comment_source)
    TextView commentSource;
    @BindView(R.id.publish_time_text)
    TextView publishTime;
    @BindView(R.id.comment_count)
    TextView commentCount;
    @BindView(R.id.social_layout)
    RelativeLayout socialLayout;
    @BindView(R.id.comment_list_send_layout)
    RelativeLayout commentLayout;
    @BindView(R.id.comment_tv)
    TextView commentTV;
    @BindView(R.id.comment_list_send_edit)
    EditText commentSendEdit;
    @BindView(R.id.artical_praise)
    CheckBox articlePraise;
    @BindView(R.id.artical_praise_num)
    TextView praiseNum;
    @BindView(R.id.artical_collect)
    CheckBox articleCollect;
    @BindView(R.id.artical_collect_num)
    TextView collectNum;
    @BindView(R.id.comment_list_send)
    TextView commentSend;
    @BindView(R.id.article_comment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in obtainPresenter and handed to the presenter there; initRecyclerView sets this
     * same instance on the list.
     */
    ArticleCommentAdapter myArticleCommentAdapter;
    boolean isSoftKeyboardShow;
    private Paginate mPaginate;
    /**
     * True while a page request is running; set by onLoadMore and by handleMessage what 0, cleared
     * by what 1, and reported to Paginate through isLoading.
     */
    private boolean isLoadingMore;

    /**
     * When true, the next praise checked-change callback is consumed and ignored instead of being
     * taken as a tap; armed before a programmatic setChecked and before a logged-in refresh of the
     * interaction data.
     */
    private boolean mNoUserPraiseAction = false;
    /**
     * Collect counterpart of mNoUserPraiseAction.
     */
    private boolean mNoUserCollectAction = false;

    /**
     * True from a praise tap until updatePraiseIcon, doPraiseError or onResume clears it; while
     * true, a further tap is undone and sends nothing.
     */
    private boolean isPraiseClicked = false;
    private boolean isCollectClicked = false;

    /**
     * Gathers praise_result and collect_result for the caller; it is returned only from the home
     * arrow in onOptionsItemSelected.
     */
    private Intent socialIntent = new Intent();

    @Override
    protected void onResume() {
        super.onResume();
        // A tap made while logged out opens the login screen and sends no request, so no answer
        // will clear these flags; clearing them on return keeps both boxes usable.
        isPraiseClicked = false;
        isCollectClicked = false;
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before views are created from the returned layout, or the themed
        // attributes would not apply to them.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_article_comment;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The toolbar must be the action bar before enableHome runs, since enableHome dereferences
        // getSupportActionBar without a null check; the list and Paginate are set up before the
        // first request.
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initUI();
        initRecyclerView();
        initPaginate();
        requestArticleCommentList(true);
    }

    private void initUI() {
        setOnClickListener(commentSend);
        setOnClickListener(commentTV);
        articlePraise.setOnCheckedChangeListener(this);
        articleCollect.setOnCheckedChangeListener(this);
        // The content root is checked on every layout pass, and isKeyboardShown judges from it
        // whether the soft keyboard is up.
        final View rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Keyboard up: the praise/collect bar gives way to the comment input,
                        // which takes focus. Keyboard down: the bar returns and any unsent text is
                        // cleared.
                        if (isKeyboardShown(rootView)) {
                            socialLayout.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.VISIBLE);
                            commentSendEdit.requestFocus();
                        } else {
                            socialLayout.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.GONE);
                            commentSendEdit.setText("");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_list_send:
                // Sends the typed text as an article comment; the source id is set only when the
                // intent carries a HeaderDashboard with a non-empty body id, otherwise the event
                // goes out without one.
                CommentsEventData commentsEventData = new CommentsEventData();
                commentsEventData.setContent(commentSendEdit.getText().toString());
                commentsEventData.setContentType(COMMENT_TYPE_ARTICLE);
                Intent intent = getIntent();
                if (intent != null) {
                    HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                    if (dashboard != null) {
                        IntentExtra intentExtra = dashboard.getIntentExtra();
                        if (intentExtra != null && intentExtra.getBody() != null
                                && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                            commentsEventData.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                        }
                    }
                }
                mPresenter.doCommentsEvent(Message.obtain(this), commentsEventData);
                break;
            case R.id.comment_tv:
                // A logged-in user gets hideOrShowKeySoft, and when the keyboard appears the
                // layout listener swaps in the input bar; a guest is sent to the login screen
                // instead.
                if (UserManager.getInstance().isLogin()) {
                    hideOrShowKeySoft();
                } else {
                    ActivityUtils.showLoginActivity(this);
                }
                break;
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(myArticleCommentAdapter);
    }

    //全面换肤
    protected void setTheme() {
        // When ThemeUtil.isSimpleWhile() is true the status bar gets the light style; the activity
        // theme is then taken from ThemeUtil either way.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    protected void enableHome(boolean enable) {
        // No null check: this must run after setSupportActionBar, or it throws.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);//显示返回箭头
    }

    //返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Hands socialIntent to the caller with code 200 so it can read praise_result and
                // collect_result; the system back key does not go through this method.
                setResult(200, socialIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the toolbar's own title, shows the comment title in head_title instead, and uses
     * ic_back as the up arrow.
     */
    public void attachBar(Toolbar mToolbar) {
        if (title != null) {
            title.setText(getString(R.string.comment_title));
        }
        setSupportActionBar(mToolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, value, true);
        Drawable close = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(close);
    }

    @Override
    public ArticleCommentPresenter obtainPresenter() {
        myArticleCommentAdapter = new ArticleCommentAdapter(new ArrayList<>());
        // The adapter starts with an empty list and is given to the presenter here, before
        // initRecyclerView attaches it to the list.
        return new ArticleCommentPresenter(ArtUtils.obtainAppComponentFromContext(this), myArticleCommentAdapter);
    }

    private void initPaginate() {
        // Builds the load-more helper once; with threshold 0, onLoadMore fires only when the last
        // item is reached.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // The guard keeps repeated scroll events from starting a second page request
                    // while one is running.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        requestArticleCommentList(false);
                    }
                }

                @Override
                public boolean isLoading() {
                    return ArticleCommentActivity.this.isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // Paging stops with no presenter or when the loaded count equals the total;
                    // for example, 10 loaded of 10 returns true and 10 of 25 returns false.
                    return mPresenter == null || mPresenter.getCurrentArticleCommentSize() == mPresenter.getTotalSize();
                }
            };

            mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(0).build();
            // The loading row starts hidden.
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void showLoading() {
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
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // what 0 marks a page load as running and what 1 as finished, which lets onLoadMore fire
        // again; any other what is ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    private void requestArticleCommentList(boolean firstRequest) {
        Intent intent = getIntent();
        // Nothing is requested unless the intent carries a HeaderDashboard with a non-empty body
        // id. Each call fetches the interaction data again and asks for comments, with
        // firstRequest true for the first load, pull-to-refresh and return from login, and false
        // for load-more.
        if (intent != null) {
            HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (dashboard != null) {
                IntentExtra intentExtra = dashboard.getIntentExtra();
                if (intentExtra != null && intentExtra.getBody() != null
                        && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                    // For a logged-in user both swallow flags are armed so that the setChecked
                    // calls in updateInteractionUI are not taken as taps; updateInteractionUI or
                    // updateInteractionUIError clears them again.
                    if(UserManager.getInstance().isLogin()) {
                        mNoUserPraiseAction = true;
                        mNoUserCollectAction = true;
                    }
                    mPresenter.requestArticleInteractionData(Message.obtain(this), COMMENT_TYPE_ARTICLE, intentExtra.getBody().getId());
                    mPresenter.requestArticleCommentList(Message.obtain(this), firstRequest, String.valueOf(10), COMMENT_TYPE_ARTICLE, intentExtra.getBody().getId());
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        requestArticleCommentList(true);
    }

    public void updateInteractionUI(InteractionData data) {
        // The header is filled only when articleInfo is present; isLike and isCollect equal to 1
        // mean checked, any other value unchecked.
        ArticleInfo articleInfo = data.getArticleInfo();
        if (articleInfo != null) {
            commentTitle.setText(articleInfo.getTitle());
            commentSource.setText(articleInfo.getSource());
            // The release time is parsed with the given pattern and shown in the form
            // FriendlyTimeTool returns.
            String publishTimeStr = FriendlyTimeTool.getTimeDisplay(getApplicationContext(), articleInfo.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            publishTime.setText(publishTimeStr);
        }
        if (data.getIsLike() == 1) {
            articlePraise.setChecked(true);
            // The icon is the box's background, so it is swapped together with the checked state.
            articlePraise.setBackground(getDrawable(R.mipmap.article_praise_checked_icon));
        } else {
            articlePraise.setChecked(false);
            articlePraise.setBackground(getDrawable(R.mipmap.article_praise_normal_icon));
        }
        // setChecked on a box already in that state raises no callback, so the swallow flag is
        // cleared after it, or it would eat the user's next tap.
        mNoUserPraiseAction = false;
        if (data.getIsCollect() == 1) {
            articleCollect.setChecked(true);
            articleCollect.setBackground(getDrawable(R.mipmap.article_collect_checked_icon));
        } else {
            articleCollect.setChecked(false);
            articleCollect.setBackground(getDrawable(R.mipmap.article_collect_normal_icon));
        }
        mNoUserCollectAction = false;
        // Both counts are shown through CommonUtils.handleSocialNum.
        praiseNum.setText(CommonUtils.handleSocialNum(data.getLikeNum()));
        collectNum.setText(CommonUtils.handleSocialNum(data.getCollectNum()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the login screen: the boxes go back to the server's state for the user (a box
        // ticked before the login would otherwise send -1 at the next tap)
        if (requestCode == ActivityUtils.REQUEST_CODE_LOGIN && resultCode == ActivityUtils.RESULT_CODE_LOGIN) {
            // This also reloads the first page of comments.
            requestArticleCommentList(true);
        }
    }

    public void updateInteractionUIError() {
        // No interaction data arrived, so no setChecked will use up the armed flags; clearing them
        // keeps the next real tap from being dropped.
        mNoUserPraiseAction = false;
        mNoUserCollectAction = false;
    }

    public void updateCommentCount(String commentCountStr) {
        commentCount.setText(commentCountStr);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.artical_collect:
                // A callback caused by code, not by the user, is used up once and ignored.
                if (mNoUserCollectAction) {
                    mNoUserCollectAction = false;
                    return;
                }
                // A tap while the last collect request is still unanswered is undone: the flag
                // makes the callback from this setChecked a no-op, so the box returns to its state
                // and no second request goes out.
                if (isCollectClicked) {
                    mNoUserCollectAction = true;
                    buttonView.setChecked(!isChecked);
                    return;
                }
                // Set for guests as well; onResume clears it after the login screen returns.
                isCollectClicked = true;
                if (UserManager.getInstance().isLogin()) {
                    CollectEventData collectEventData = new CollectEventData();
                    collectEventData.setContentType(COMMENT_TYPE_ARTICLE);
                    // The new state picks the action: checked sends 1 and unchecked sends -1, so
                    // the icon and count change only once the answer comes.
                    if(isChecked){
                        collectEventData.setCollect(1);
                    }else{
                        collectEventData.setCollect(-1);
                    }
                    Intent intent = getIntent();
                    if (intent != null) {
                        HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                        if (dashboard != null) {
                            IntentExtra intentExtra = dashboard.getIntentExtra();
                            if (intentExtra != null && intentExtra.getBody() != null
                                    && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                                collectEventData.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                            }
                        }
                    }
                    // isCollectClicked stays true until updateCollectIcon, doCollectError or
                    // onResume clears it.
                    mPresenter.doCollectEvent(Message.obtain(this), collectEventData);
                }else{
                    ActivityUtils.showLoginActivity(this);
                }
                break;
            case R.id.artical_praise:
                // Same flow as collect, using the praise flags and doPraiseEvent.
                if (mNoUserPraiseAction) {
                    mNoUserPraiseAction = false;
                    return;
                }
                if (isPraiseClicked) {
                    mNoUserPraiseAction = true;
                    buttonView.setChecked(!isChecked);
                    return;
                }
                isPraiseClicked = true;
                if (UserManager.getInstance().isLogin()) {
                    PraiseEventData praiseEventData = new PraiseEventData();
                    praiseEventData.setContentType(COMMENT_TYPE_ARTICLE);
                    if(isChecked){
                        praiseEventData.setPraise(1);
                    }else{
                        praiseEventData.setPraise(-1);
                    }
                    Intent intent = getIntent();
                    if (intent != null) {
                        HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                        if (dashboard != null) {
                            IntentExtra intentExtra = dashboard.getIntentExtra();
                            if (intentExtra != null && intentExtra.getBody() != null
                                    && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                                praiseEventData.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                            }
                        }
                    }
                    mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
                }else {
                    ActivityUtils.showLoginActivity(this);
                }
                break;
        }
    }

    public void updatePraiseIcon(int actionType) {
        // Cleared first so the next tap is accepted.
        isPraiseClicked = false;
        String numStr = praiseNum.getText().toString();
        // The count is read back from the shown text: for example, "7" with action 1 becomes 8,
        // and with -1 becomes 6. Any other action changes neither icon nor count, but it is still
        // stored in socialIntent.
        int num = Integer.valueOf(numStr);
        if (actionType == 1) {
            articlePraise.setBackground(getResources().getDrawable(R.mipmap.article_praise_checked_icon));
            praiseNum.setText(CommonUtils.handleSocialNum(num + 1));
        } else if (actionType == -1) {
            articlePraise.setBackground(getResources().getDrawable(R.mipmap.article_praise_normal_icon));
            praiseNum.setText(CommonUtils.handleSocialNum(num - 1));
        }
        socialIntent.putExtra("praise_result", actionType);
    }

    public void doPraiseError() {
        // Returns the box to its state before the tap; the flag makes this setChecked's callback a
        // no-op so no request is sent. The icon needs no reset because it changes only in
        // updatePraiseIcon.
        mNoUserPraiseAction = true;
        articlePraise.setChecked(!articlePraise.isChecked());
        isPraiseClicked = false;
    }

    public void updateCollectIcon(int actionType) {
        isCollectClicked = false;
        // Unlike praise, empty count text leaves num at -1 and the count is then left as it is
        // while only the icon changes; for example, "" with action 1 just shows the checked icon.
        int num = -1;
        if (!TextUtils.isEmpty(collectNum.getText())) {
            String numStr = collectNum.getText().toString();
            num = Integer.valueOf(numStr);
        }
        if (actionType == 1) {
            articleCollect.setBackground(getResources().getDrawable(R.mipmap.article_collect_checked_icon));
            if (num != -1) {
                collectNum.setText(CommonUtils.handleSocialNum(num + 1));
            }
        } else if (actionType == -1) {
            articleCollect.setBackground(getResources().getDrawable(R.mipmap.article_collect_normal_icon));
            if (num != -1) {
                collectNum.setText(CommonUtils.handleSocialNum(num - 1));
            }
        }
        socialIntent.putExtra("collect_result", actionType);
    }

    public void doCollectError() {
        // Collect counterpart of doPraiseError: reverts the box without sending a request.
        mNoUserCollectAction = true;
        articleCollect.setChecked(!articleCollect.isChecked());
        isCollectClicked = false;
    }
}
