/*
 * Shows a magazine issue as a PDF. It reads a dashboard entry from the launching intent and asks
 * the presenter for the article detail. In updateUI it either opens a cached PDF or starts a
 * DownloadManager download, and the completion broadcast, matched by downloadId, opens the file by
 * URI. Once a document loads, the praise, collect and share buttons appear, and praise and collect
 * taps go to the presenter as +1 or -1 events that the update and error methods later confirm or
 * undo. Two pairs of boolean flags keep this consistent: the skip flags swallow change events the
 * code itself causes, and the clicked flags block new events while a request is pending.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.DownloadUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.MagazinePresenter;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.kobais.common.Tool;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import static me.jessyan.art.utils.Preconditions.checkNotNull;

/**
 * Acts as its own listener for PDF page changes, PDF load completion and checkbox changes, and
 * receives clicks in onClick for the views passed to setOnClickListener.
 */
public class MagazineActivity extends BaseActivity<MagazinePresenter> implements IView,
        OnPageChangeListener, OnLoadCompleteListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.orientation_back)
    ImageView mOrientationBack;

    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.pBar)
    ProgressBar pBar;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.dialog_msg)
    View dialogMsg;

    @BindView(R.id.praise_num)
    TextView mPraiseNum;

    @BindView(R.id.head_title)
    TextView title;

    @BindView(R.id.iv_fav_bottom)
    CheckBox ivFavBottom;

    @BindView(R.id.iv_praise_bottom)
    CheckBox ivPraiseBottom;

    @BindView(R.id.iv_2share_bottom)
    ImageView iv2shareBottom;

    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;

    @BindView(R.id.bar)
    RelativeLayout mBar;

    @BindView(R.id.iv_share)
    ImageView ivShare;

    /**
     * Last page reported by onPageChanged, passed as defaultPage so each load opens there; it
     * starts at 0, so the first load shows the first page.
     */
    private int pageNumber;
    private String pdfFileName;
    private CompleteReceiver completeReceiver;
    /**
     * Id returned by startDownload; CompleteReceiver acts only on a broadcast carrying this id.
     */
    private long downloadId;

    //这两个状态变量是用来解决刚进入页面的时候设置状态事件无法出发的问题，如果初始设置状态，那么后续改变状态就不会触发
    private boolean mNoUserPraiseAction = false;
    /**
     * Both flags are one-shot: the next checked change of the matching box clears its flag and
     * returns without sending any event.
     */
    private boolean mNoUserCollectAction = false;
    //点赞按钮与收藏被不断的点击。
    private boolean isPraiseClicked = false;
    /**
     * Set when an event is sent, and cleared by the matching update or error method or by
     * onResume; while it is set, a tap is reverted instead of sent.
     */
    private boolean isCollectClicked = false;


    /**
     * Always shows the progress bar, hides the image and sets the message text; isDialog only
     * decides whether the dialog view is shown, so showProgress(false, ...) hides the dialog but
     * leaves the bar visible.
     */
    private void showProgress(boolean isDialog, int message) {
        pBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        tvContent.setText(message);
        if (isDialog) {
            dialogMsg.setVisibility(View.VISIBLE);
        } else {
            dialogMsg.setVisibility(View.GONE);
        }
    }

    /**
     * The status bar and theme are set before the layout id is returned, because a theme only
     * affects views inflated after it is applied.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_magazine;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The toolbar must become the action bar first, since enableHome calls methods on
        // getSupportActionBar, which has nothing to return before setSupportActionBar.
        attachBar(mToobar);
        enableHome(true);
        //注册下载广播
        completeReceiver = new CompleteReceiver();
        // Receives every DownloadManager completion broadcast until onDestroy unregisters it;
        // CompleteReceiver filters them by id.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        initUI();
    }

    /**
     * 和主页的交互点赞，分享，收藏等，
     */
    private void initUI() {
        //设置收藏点赞分享背景
        ivShare.setVisibility(View.VISIBLE);
        ivPraiseBottom.setOnCheckedChangeListener(this);
        ivFavBottom.setOnCheckedChangeListener(this);
        setOnClickListener(ivShare);
        setOnClickListener(iv2shareBottom);
        setOnClickListener(mOrientationBack);
        //获取传入的数据
        Intent intent = getIntent();
        if (intent != null) {
            // The serialized dashboard entry carries the API path and request body for the detail
            // request.
            HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            IntentExtra intentExtra = headerDashboard.getIntentExtra();
            if (intentExtra != null) {
                // The request URL is the fixed API base with the extra's path appended.
                String url = "https://api.magazine.example/api/" + intentExtra.getPath();
                IntentExtraBody body = intentExtra.getBody();
                // A missing body is replaced by an empty one so the detail request is still sent.
                if (body == null) {
                    body = new IntentExtraBody();
                }
                mPresenter.requestMagazineDetail(Message.obtain(this), true, url, body);
            }
        }
    }

    /**
     * 更新ui
     */
    public void updateUI(ArticleInfo articleInfo) {
        // A null detail is ignored. Empty content closes the screen inside downloadMagazine.
        // Interaction data is requested only when the article has an id, and the download is
        // started before that request.
        if (articleInfo != null) {
            //下载杂志
            downloadMagazine(articleInfo);
            //只有在有id的情况才会去请求文章的交互数据
            if (!TextUtils.isEmpty(articleInfo.getId())) {
                //如果用户登录了,那么需要忽略改变状态事件
                if (UserManager.getInstance().isLogin()) {
                    // Arms a one-shot skip for each checkbox, so its next checked change is
                    // ignored instead of being sent as a praise or collect event.
                    // updateInteractionUI, once it has set the boxes, and updateInteractionUIError
                    // disarm both flags.
                    mNoUserPraiseAction = true;
                    mNoUserCollectAction = true;
                }
                //请求文章数据
                mPresenter.requestArticleInteractionData(Message.obtain(this),
                        "article", articleInfo.getId());
            }
        }
    }


    /**
     * 避免因为异常狂点赞的情况，只有在文章开启的时候按钮才可以点击
     */
    @Override
    protected void onResume() {
        // Clearing both flags here means a request whose response never came cannot keep a box
        // blocked after the user leaves and returns.
        super.onResume();
        isPraiseClicked = false;
        isCollectClicked = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both boxes follow the same scheme. Trace: the box is unchecked and no request is
        // pending, so a tap gives b=true, sets isPraiseClicked and sends praise 1. A second tap
        // before the response gives b=false, which arms the skip flag and calls setChecked(true).
        // That call fires an event that is swallowed, so the box stays checked and only one
        // request goes out.
        switch (compoundButton.getId()) {
            case R.id.iv_praise_bottom:
                //忽略由于手动设置isChecked产生的状态改变事件
                if (mNoUserPraiseAction) {
                    mNoUserPraiseAction = false;
                    return;
                }
                //防止不断的点击
                if (!isPraiseClicked) {
                    // Blocks further events until updatePraiseIcon, doPraiseError or onResume
                    // clears the flag. While it is set, taps are undone and send nothing.
                    isPraiseClicked = true;
                    //如果用户登录了，那么可以执行同步数据操作
                    if (UserManager.getInstance().isLogin()) {
                        PraiseEventData eventData = new PraiseEventData();
                        eventData.setContentType("article");
                        // Checked maps to +1 and unchecked to -1; updatePraiseIcon and
                        // updateCollectIcon react only to these two values.
                        if (b) {
                            eventData.setPraise(1);
                        } else {
                            eventData.setPraise(-1);
                        }
                        final HeaderDashboard headerDashboard = mPresenter.getHeaderDashboard();
                        // The event needs the presenter's dashboard id. Without it nothing is
                        // sent, and isPraiseClicked stays set until onResume.
                        if (headerDashboard != null) {
                            eventData.setSourcesId(headerDashboard.getId());
                            mPresenter.doPraiseEvent(Message.obtain(this), eventData);
                        }
                    } else {
                        // A logged-out user is sent to the login screen. The box keeps its new
                        // state, and the flag is cleared by onResume on return.
                        ActivityUtils.showLoginActivity(this);
                    }
                } else {
                    // The flag must be armed before the revert, because setChecked calls the
                    // listener immediately whenever the state actually changes.
                    mNoUserPraiseAction = true;
                    compoundButton.setChecked(!b);
                }
                break;
            // Same scheme as praise, using the collect flags, CollectEventData and doCollectEvent.
            case R.id.iv_fav_bottom:
                if (mNoUserCollectAction) {
                    mNoUserCollectAction = false;
                    return;
                }
                //防止不断的点击
                if (!isCollectClicked) {
                    isCollectClicked = true;
                    //如果用户登录了，那么可以执行同步数据操作
                    if (UserManager.getInstance().isLogin()) {
                        CollectEventData eventData = new CollectEventData();
                        eventData.setContentType("article");
                        if (b) {
                            eventData.setCollect(1);
                        } else {
                            eventData.setCollect(-1);
                        }
                        final HeaderDashboard headerDashboard = mPresenter.getHeaderDashboard();
                        if (headerDashboard != null) {
                            eventData.setSourcesId(headerDashboard.getId());
                            mPresenter.doCollectEvent(Message.obtain(this), eventData);
                        }
                    } else {
                        ActivityUtils.showLoginActivity(this);
                    }
                } else {
                    mNoUserCollectAction = true;
                    compoundButton.setChecked(!b);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分享
            case R.id.iv_share:
                Intent intent = getIntent();
                if (intent != null) {
                    // Sharing uses the presenter's dashboard when it has one. Without it, a
                    // "browser" entry from the intent is shared directly. Any other entry with a
                    // body id gets a fresh interaction request instead of a share, with the skip
                    // flags armed first for a logged-in user.
                    HeaderDashboard headerDashboard = mPresenter.getHeaderDashboard();
                    //如果是非单个文章点进来的情况
                    if (headerDashboard == null) {
                        HeaderDashboard headerDashboard1 = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                        if (headerDashboard1 != null) {
                            if ("browser".equals(headerDashboard1.getIntentActivity())) {
                                ActivityUtils.showShareActivity(this, headerDashboard1);
                            } else {
                                IntentExtra intentExtra = headerDashboard1.getIntentExtra();
                                if (intentExtra != null && intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                                    if (UserManager.getInstance().isLogin()) {
                                        mNoUserPraiseAction = true;
                                        mNoUserCollectAction = true;
                                    }
                                    mPresenter.requestArticleInteractionData(Message.obtain(this),
                                            "article", intentExtra.getBody().getId());
                                }
                            }
                        }
                    } else {
                        ActivityUtils.showShareActivity(this, headerDashboard);
                        return;
                    }
                }
                break;
            //转向横屏
            case R.id.iv_2share_bottom:
                // Forces landscape; onConfigurationChanged hides the bars when the landscape
                // configuration arrives.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            //返回竖屏
            case R.id.orientation_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

    }

    /**
     * 下载杂志
     */
    private void downloadMagazine(final ArticleInfo articleInfo) {
        // Without a content URL there is nothing to show, so the screen closes.
        if (articleInfo == null || TextUtils.isEmpty(articleInfo.getContent())) {
            finish();
            return;
        }
        //更新标题,
        if (title != null) {
            title.setText(articleInfo.getTitle());
        }
        // The content field holds the PDF's URL, used both as the download source and as the key
        // for the save path.
        String url = articleInfo.getContent();
        showProgress(true, R.string.loading);
        //判断PDF是否已下载
        if (DownloadUtils.isPdfExist(this, url)) {
            String fileName = DownloadUtils.getSavePdfPath(MagazineActivity.this, articleInfo.getContent());
            File temp = new File(fileName + ".pdf");
            if (temp.exists()) {
                displayFromFile(temp);
            } else {
                File file = new File(DownloadUtils.getSavePdfPath(MagazineActivity.this, articleInfo.getContent()));
                displayFromFile(file);
            }
        } else {
            // The download is saved to the same getSavePdfPath location that the cached branch
            // above reads from.
            downloadId = DownloadUtils.startDownload(this, url, DownloadUtils.getSavePdfPath(this, url), "application/pdf");
            // A return of -1 is treated as a failed start: the dialog is hidden and a failure
            // message is shown, while the progress bar stays visible.
            if (downloadId == -1) {
                showProgress(false, R.string.loading);
                getMsgDialog().showOk(R.drawable.ic_failure, R.string.load_fail);
            }
        }

    }

    /**
     * Requires an attached action bar, so it must run after setSupportActionBar in attachBar.
     */
    protected void enableHome(boolean flag) {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(flag);
        supportActionBar.setDisplayHomeAsUpEnabled(flag);
    }

    protected void setTheme() {
        //如果当前是简洁白，那么都改为灰色的字体
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the toolbar as the action bar, hides its title text and replaces the up arrow with
     * ic_back.
     */
    public void attachBar(Toolbar toolbar) {
        // 将Toolbar设置为Actionbar
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        // 显示回退箭头
        enableHome(true);
        TypedValue actionBarThemeTextColor = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.themeTextColorPrimary, actionBarThemeTextColor, true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public MagazinePresenter obtainPresenter() {
        return new MagazinePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message throws here, before any snackbar is shown.
        checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        checkNotNull(message);
        switch (message.what) {

        }
    }

    /**
     * Both loaders share one setup: horizontal swiping with page snap and fling, each page fitted
     * to both width and height, annotations rendered, and this activity notified of page changes
     * and load completion.
     */
    private void displayFromFile(File file) {
        pdfFileName = file.getName();
        pdfView.fromFile(file)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .onDraw(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    }
                })
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .fitEachPage(true)
                .load();
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        showProgress(false, R.string.loading);
        //根据当前用户的状态附加显示内容
        updateCollState();

        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Descends depth-first into every bookmark that has children, adding one dash to sep per
     * level.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Storing the page lets a later load, such as the URI load after a download, reopen at the
        // same page.
        pageNumber = page;
    }

    /**
     * 下载完成的广播接收器
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion broadcasts for other downloads carry other ids and are ignored here.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                // A null URI means the finished download has no file to open, so it is shown as a
                // load failure.
                Uri pdfUri = DownloadUtils.getUriForDownloadedFile(MagazineActivity.this, downloadId);
                if (pdfView != null && pdfUri != null) {
                    displayFromUri(pdfUri);
                } else if (pdfUri == null) {
                    showProgress(false, R.string.loading);
                    getMsgDialog().showOk(R.drawable.ic_failure, R.string.load_fail);
                }
            }
        }
    }

    /**
     * 通过uri展示PDF文件
     */
    private void displayFromUri(Uri uri) {
        // Both loaders run the same chained setup, differing only in the source passed in.
        pdfFileName = getFileName(uri);
        pdfView
                .fromUri(uri)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .onDraw(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    }
                })
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .fitEachPage(true)
                .load();
    }

    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
    }

    /**
     * The buttons become visible only after a document has loaded.
     */
    private void updateCollState() {
        //显示收藏按钮
        ivFavBottom.setVisibility(View.VISIBLE);
        //显示分享按钮
        ivShare.setVisibility(View.VISIBLE);
        //显示点赞按钮
        ivPraiseBottom.setVisibility(View.VISIBLE);
    }


    /**
     * 更新点赞icon
     */
    public void updatePraiseIcon(int isPraised) {
        // Clears the pending flag, then adjusts the shown count locally instead of refetching it.
        // Example: text "5" with isPraised 1 gives handleSocialNum(6), and with -1 it gives
        // handleSocialNum(4). Empty text leaves the count alone, and any other isPraised changes
        // neither icon nor count.
        isPraiseClicked = false;
        //先获取到点赞数
        final String praiseNumText = mPraiseNum.getText().toString();
        int sourceNum = -1;
        if (!TextUtils.isEmpty(mPraiseNum.getText())) {
            sourceNum = Integer.valueOf(praiseNumText);
        }
        //如果用户点了点赞
        if (isPraised == 1) {
            ivPraiseBottom.setBackground(getResources().getDrawable(R.drawable.pdflike_select));
            if (sourceNum != -1) {
                mPraiseNum.setText(CommonUtils.handleSocialNum(sourceNum + 1));
            }

        } else if (isPraised == -1) {
            ivPraiseBottom.setBackground(getResources().getDrawable(R.drawable.pdflike_normal));
            if (sourceNum != -1) {
                mPraiseNum.setText(CommonUtils.handleSocialNum(sourceNum - 1));
            }
        }
    }

    /**
     * The request failed, so the box is flipped back; the skip flag swallows the change event of
     * that flip, so the revert is not sent as a new praise.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
        mNoUserPraiseAction = true;
        ivPraiseBottom.setChecked(!ivPraiseBottom.isChecked());
    }

    /**
     * 更新收藏的icon
     */
    public void updateCollectIcon(int isCollected) {
        // Works like updatePraiseIcon but with no counter; only 1 and -1 change the background.
        isCollectClicked = false;
        //如果用户点了收藏
        if (isCollected == 1) {
            ivFavBottom.setBackground(getResources().getDrawable(R.drawable.pdfcollect_selected));
        } else if (isCollected == -1) {
            ivFavBottom.setBackground(getResources().getDrawable(R.drawable.pdfcollect_normal));
        }
    }

    /**
     * Undoes the failed collect in the same way as doPraiseError.
     */
    public void doCollectError() {
        isCollectClicked = false;
        mNoUserCollectAction = true;
        ivFavBottom.setChecked(!ivFavBottom.isChecked());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from resources rather than newConfig. Landscape hides the toolbar
        // bar and the bottom bar and shows the back-to-portrait button; portrait restores them;
        // any other value changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBar.setVisibility(View.GONE);
            mOrientationBack.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBar.setVisibility(View.VISIBLE);
            mOrientationBack.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateInteractionUI(InteractionData interactionData) {
        // The boxes take the server's state, so that one tap takes a praise or collect back. The
        // change event of setChecked is swallowed by the armed skip flag; the flag is cleared
        // afterwards, also when the box was already in that state and no event came.
        if (interactionData.getIsLike() == 1) {
            ivPraiseBottom.setChecked(true);
            ivPraiseBottom.setBackground(getResources().getDrawable(R.drawable.pdflike_select));
        } else {
            ivPraiseBottom.setChecked(false);
            ivPraiseBottom.setBackground(getResources().getDrawable(R.drawable.pdflike_normal));
        }
        mNoUserPraiseAction = false;
        if (interactionData.getIsCollect() == 1) {
            ivFavBottom.setChecked(true);
            ivFavBottom.setBackground(getResources().getDrawable(R.drawable.pdfcollect_selected));
        } else {
            ivFavBottom.setChecked(false);
            ivFavBottom.setBackground(getResources().getDrawable(R.drawable.pdfcollect_normal));
        }
        mNoUserCollectAction = false;
        // The like count comes straight from the server, and updatePraiseIcon later counts up or
        // down from this text.
        mPraiseNum.setText(CommonUtils.handleSocialNum(interactionData.getLikeNum()));
    }

    public void updateInteractionUIError() {
        // Clearing the flags on failure keeps the user's first real tap on each box from being
        // swallowed.
        mNoUserCollectAction = false;
        mNoUserPraiseAction = false;
    }

    /**
     * 请求码为22且结果码为23时，重新请求文章的交互数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 &&
                resultCode == 23) {
            Intent intent = getIntent();
            if (intent != null) {
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                // Unlike the share path, this request also needs a non-empty intent activity on
                // the dashboard entry.
                if (headerDashboard != null && !TextUtils.isEmpty(headerDashboard.getIntentActivity())) {
                    IntentExtra intentExtra = headerDashboard.getIntentExtra();
                    if (intentExtra != null && intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                        if (UserManager.getInstance().isLogin()) {
                            mNoUserPraiseAction = true;
                            mNoUserCollectAction = true;
                        }
                        mPresenter.requestArticleInteractionData(Message.obtain(this),
                                "article", intentExtra.getBody().getId());
                    }
                }
            }
        }
    }
}
