/*
 * Shows the detail of one VIP customer-service message, read from the launching intent, in one of
 * three layouts chosen by the message type: plain text, an estimate follow-up with a
 * resolved/unresolved feedback form, or a shared-article card. initUI sets which sections are
 * visible and asks the presenter for the matching detail. The public update methods then fill in
 * the time, the content and the parts for that type. The feedback request is built only when
 * estimate detail arrives, and onClick submits it. Waiting dialogs are passed to the presenter's
 * delayHideMsgDialog, and handleMessage hides the dialog when MSG_WHAT_HIDE_DIALOG comes back.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageFeedbackRequest;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.renvotec.goingnews.mvp.presenter.VipMessageDetailPresenter;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;

import java.io.Serializable;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * 消息中心--消息详细Activity
 */
public class VipMessageDetailActivity extends BaseActivity<VipMessageDetailPresenter> implements IView {
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.vip_message_feedback_rg)
    RadioGroup mRadioGroup;
    @BindView(R.id.vip_message_feedback_resolved)
    RadioButton mResolvedRB;
    @BindView(R.id.vip_message_feedback_not_resolved)
    RadioButton mNotResolvedRB;
    @BindView(R.id.vip_message_feedback_et)
    EditText mEditText;
    @BindView(R.id.vip_message_feedback_layout)
    RelativeLayout mFeedbackLayout;
    @BindView(R.id.vip_message_share_article_layout)
    RelativeLayout mShareArticleLayout;
    @BindView(R.id.vip_message_time)
    TextView mMessageTime;
    @BindView(R.id.vip_message_content)
    TextView mMessageContent;
    @BindView(R.id.vip_feedback_state)
    TextView mFeedbackState;
    @BindView(R.id.vip_feedback_apply)
    TextView mFeedbackApply;
    @BindView(R.id.vip_article_title)
    TextView mVipArticleTitle;
    @BindView(R.id.vip_article_summary)
    TextView mVipArticleSummary;
    @BindView(R.id.vip_article_img)
    ImageView mVipArticleImg;
    @BindView(R.id.vip_feedback_result)
    TextView mFeedbackResult;

    /**
     * Null until updateEstimateMessageUI receives non-null info, so the submit button does nothing
     * before then. It keeps the message and estimate ids, and each submit overwrites its state
     * code and content.
     */
    private VipMessageFeedbackRequest vipMessageFeedbackRequest;


    /**
     * The only Message.what that handleMessage acts on; it hides the message dialog.
     */
    public static final int MSG_WHAT_HIDE_DIALOG = 2001;

    /**
     * Compared with VipMessageInfo.getType() in initUI; this one and the next three hint types,
     * plus SYSTEM_HINT and ABNORMAL_CALL_OVER, all get the plain text layout.
     */
    public static final String MESSAGE_CALL_BACK_HINT = "CALL_BACK_HINT"; //客服回拨消息
    public static final String MESSAGE_CALL_FORWARD_HINT = "CALL_FORWARD_HINT"; //客服转接通话成功推送回拨消息
    public static final String MESSAGE_CONSULT_ESTIMATE = "CONSULT_ESTIMATE_HINT"; //客服回访消息
    public static final String MESSAGE_INSPECT_QUALITY_HINT = "INSPECT_QUALITY_HINT"; //客服检测消息
    public static final String MESSAGE_NO_ANSWER_CALL_HINT = "NO_ANSWER_CALL_HINT"; //客服未接来电消息
    public static final String MESSAGE_SYSTEM_HINT = "SYSTEM_HINT"; //系统通知消息

    public static final String MESSAGE_ABNORMAL_CALL_OVER = "ABNORMAL_CALL_OVER"; //通话异常结束消息
    public static final String MESSAGE_ARTICLE_SHARE = "ARTICLE_SHARING_HINT"; //谷粒分享消息

    /**
     * RESOLVED and UNSOLVED are sent as the feedback state code; the message's own state code is
     * compared with all three to decide whether the form is still editable.
     */
    public static final String FEEDBACK_RESOLVED = "RESOLVED"; //已解决
    public static final String FEEDBACK_UNSOLVED = "UNSOLVED"; //未解决
    public static final String FEEDBACK_NO_ESTIMATE = "NO_ESTIMATE"; //未评估

    /**
     * The theme is set before the returned layout is inflated, because Android applies a theme
     * only to views created after setTheme.
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_vip_message_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // attachBar must run before enableHome, since enableHome calls getSupportActionBar() and
        // relies on the toolbar already being installed.
        attachBar(mToobar);
        enableHome(true);
        initUI();
    }

    /**
     * With a null intent, extra or type, or a type matching none of the branches, no request is
     * sent and both sections keep the visibility set in the layout. The extra is cast directly, so
     * any other Serializable throws ClassCastException.
     */
    private void initUI() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable info = intent.getSerializableExtra("vip_page_message_param");
            if (info != null) {
                VipMessageInfo vipMessageInfo = (VipMessageInfo) info;
                String type = vipMessageInfo.getType();
                if (type != null) {
                    if (MESSAGE_CALL_BACK_HINT.equals(type) || MESSAGE_CALL_FORWARD_HINT.equals(type) || MESSAGE_INSPECT_QUALITY_HINT.equals(type) ||
                            MESSAGE_NO_ANSWER_CALL_HINT.equals(type) || MESSAGE_SYSTEM_HINT.equals(type) || MESSAGE_ABNORMAL_CALL_OVER.equals(type)) {
                        mShareArticleLayout.setVisibility(View.GONE);
                        mFeedbackLayout.setVisibility(View.GONE);
                        mPresenter.requestVipBaseMessageDetail(Message.obtain(this), vipMessageInfo);
                    } else if (MESSAGE_CONSULT_ESTIMATE.equals(type)) { //客服估价回访消息
                        mShareArticleLayout.setVisibility(View.GONE);
                        mFeedbackLayout.setVisibility(View.VISIBLE);
                        mPresenter.requestVipEstimateMessageDetail(Message.obtain(this), vipMessageInfo);
                    } else if (MESSAGE_ARTICLE_SHARE.equals(type)) { //谷粒分享消息
                        mShareArticleLayout.setVisibility(View.VISIBLE);
                        mFeedbackLayout.setVisibility(View.GONE);
                        mPresenter.requestVipShareArticleDetail(Message.obtain(this), vipMessageInfo);
                    }
                }
            }
        }
        // The reason box appears only for "not resolved", matching onClick, which sends text only
        // for UNSOLVED.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.vip_message_feedback_resolved) {
                    mEditText.setVisibility(View.GONE);
                } else if (checkedId == R.id.vip_message_feedback_not_resolved) {
                    mEditText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both views send their clicks to onClick, which tells them apart by view id.
        setOnClickListener(mFeedbackApply);
        setOnClickListener(mShareArticleLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.vip_feedback_apply:
                if (vipMessageFeedbackRequest != null) {
                    // For example, choosing resolved with text already typed still sends RESOLVED
                    // with null content; the typed text is dropped.
                    if (mResolvedRB.isChecked()) {
                        vipMessageFeedbackRequest.setStateCode(FEEDBACK_RESOLVED);
                        vipMessageFeedbackRequest.setContent(null);
                    } else {
                        vipMessageFeedbackRequest.setStateCode(FEEDBACK_UNSOLVED);
                        vipMessageFeedbackRequest.setContent(mEditText.getText().toString());
                    }
                    // The waiting dialog is not dismissed here; it stays up until the presenter
                    // reports back through the update or failure methods.
                    getMsgDialog().showWaiting(R.string.vip_apply_waiting, false);
                    mPresenter.applyVipEstimateMessage(Message.obtain(this), vipMessageFeedbackRequest);
                }
                break;
            case R.id.vip_message_share_article_layout:
                // Only an ArticleCommonData article opens the detail page, and any other
                // ArticleInfo subtype makes the click do nothing. Ten fields are copied into a
                // HeaderDashboard, which is the type ActivityUtils.showArticleDetailActivity
                // takes.
                VipMessageInfo vipMessageInfo = mPresenter.getVipMessageInfo();
                if (vipMessageInfo.getArticleInfo() instanceof ArticleCommonData){
                    ArticleCommonData articleInfo = (ArticleCommonData) vipMessageInfo.getArticleInfo();
                    HeaderDashboard headerDashboard = new HeaderDashboard();
                    headerDashboard.setId(articleInfo.getId());
                    headerDashboard.setTitle(articleInfo.getTitle());
                    headerDashboard.setSmallCoverUrl(articleInfo.getSmallCoverUrl());
                    headerDashboard.setBigCoverUrl(articleInfo.getBigCoverUrl());
                    headerDashboard.setSummary(articleInfo.getSummary());
                    headerDashboard.setSource(articleInfo.getSource());
                    headerDashboard.setReleaseTime(articleInfo.getReleaseTime());
                    headerDashboard.setTypeAttribute(articleInfo.getTypeAttribute());
                    headerDashboard.setIntentExtra(articleInfo.getIntentExtra());
                    headerDashboard.setIntentActivity(articleInfo.getIntentActivity());
                    ActivityUtils.showArticleDetailActivity(this, headerDashboard, true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so text messages from the presenter are not shown to the user.
     */
    @Override
    public void showMessage(String message) {

    }

    public Activity getActivity() {
        return this;
    }

    /**
     * The presenter gets the app component taken from this activity's context.
     */
    @Override
    public VipMessageDetailPresenter obtainPresenter() {
        return new VipMessageDetailPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }


    /**
     * Shows the up arrow and makes it selectable; its press is handled in onOptionsItemSelected.
     */
    protected void enableHome(boolean enableHome) {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(enableHome);
        actionBar.setDisplayHomeAsUpEnabled(enableHome);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Sets the custom head title, hides the action bar's own title so it doesn't show twice, and
     * swaps the up indicator for ic_back.
     */
    public void attachBar(Toolbar toolbar) {
        if (title != null) {
            title.setText(getString(R.string.vip_customer_service));
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }


        enableHome(true);

        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, value, true);
        Drawable d = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(d);
    }

    /**
     * 按当前主题设置状态栏和页面主题
     */
    protected void setTheme() {

        // Dark status-bar icons are turned on only for the simple white theme; the current theme
        // is then applied in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());

    }

    @Override
    public void handleMessage(Message msg) {
        // A null message throws here, and any what other than MSG_WHAT_HIDE_DIALOG is ignored.
        Preconditions.checkNotNull(msg);
        switch (msg.what) {
            case MSG_WHAT_HIDE_DIALOG:
                getMsgDialog().hide();
                break;
        }

    }

    /**
     * The raw time is turned into display text by FriendlyTimeTool using the given pattern. A null
     * info leaves the views unchanged.
     */
    public void updateBaseMessageUI(VipMessageInfo vipMessageInfo) {
        if (vipMessageInfo != null) {
            String time = FriendlyTimeTool.getTimeDisplay(getApplicationContext(), vipMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
            mMessageTime.setText(time);
            mMessageContent.setText(vipMessageInfo.getContent());
        }
    }

    public void updateEstimateMessageUI(VipMessageInfo vipMessageInfo) {
        // The dialog is shown and its delayed hide is scheduled even when vipMessageInfo is null.
        getMsgDialog().showWaiting(R.string.vip_message_feedback_submit_success, false);
        mPresenter.delayHideMsgDialog(Message.obtain(this));

        if (vipMessageInfo != null) {
            // A new request is built on each call, so a second response replaces the ids from the
            // first.
            vipMessageFeedbackRequest = new VipMessageFeedbackRequest();
            vipMessageFeedbackRequest.setMsgId(vipMessageInfo.getMsgId());
            vipMessageFeedbackRequest.setEstimateId(vipMessageInfo.getEstimateId());
            String time = FriendlyTimeTool.getTimeDisplay(getApplicationContext(), vipMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
            mMessageTime.setText(time);
            mMessageContent.setText(vipMessageInfo.getContent());
            // NO_ESTIMATE keeps the form open with "resolved" preselected and the reason box
            // hidden. Any other code makes the form read-only. For example, UNSOLVED also shows
            // the user's reason, while an unknown code leaves the state text empty but still hides
            // the controls.
            if (FEEDBACK_NO_ESTIMATE.equals(vipMessageInfo.getStateCode())) { //未评估
                mResolvedRB.setChecked(true);
                mEditText.setVisibility(View.GONE);
            } else {
                if (FEEDBACK_RESOLVED.equals(vipMessageInfo.getStateCode())) {
                    mFeedbackState.setText(getString(R.string.vip_quest_resovled));
                } else if (FEEDBACK_UNSOLVED.equals(vipMessageInfo.getStateCode())) {
                    mFeedbackState.setText(getString(R.string.vip_quest_unresovled)); //未解决
                    mFeedbackResult.setText(vipMessageInfo.getFeedbackInfo()); //未解决的原因
                    mFeedbackResult.setVisibility(View.VISIBLE);
                }
                mRadioGroup.setVisibility(View.GONE);
                mEditText.setVisibility(View.GONE);
                mFeedbackApply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On failure the request is kept, so the user can submit again once the dialog hides.
     */
    public void handleEstimateMessageFailed() {
        getMsgDialog().showWaiting(R.string.vip_message_feedback_submit_failed, false);
        mPresenter.delayHideMsgDialog(Message.obtain(this));
    }

    /**
     * 更新分享谷粒页面信息
     */
    public void updateShareArticleUI(VipMessageInfo vipMessageInfo) {
        // Fills the article card only when the message carries an article. The cover is
        // center-cropped with a rounded transform of 10 and shows placeholder_small until it
        // loads.
        if (vipMessageInfo != null) {
            String time = FriendlyTimeTool.getTimeDisplay(getApplicationContext(), vipMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
            mMessageTime.setText(time);
            mMessageContent.setText(vipMessageInfo.getContent());
            ArticleInfo articleInfo = vipMessageInfo.getArticleInfo();
            if (articleInfo != null) {
                mVipArticleTitle.setText(articleInfo.getTitle());
                mVipArticleSummary.setText(articleInfo.getSummary());
                RequestOptions requestOptions = new RequestOptions().centerCrop().transform(new GlideRoundTransform(10));
                requestOptions.placeholder(R.mipmap.placeholder_small);
                Glide.with(this).load(articleInfo.getSmallCoverUrl()).apply(requestOptions).into(mVipArticleImg);
            }

        }
    }
}
