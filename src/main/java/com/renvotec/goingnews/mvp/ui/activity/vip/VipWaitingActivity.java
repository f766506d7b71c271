/*
 * Shows the user's place in a VIP queue (position and estimated minutes) under a five-slot
 * animated indicator, and lets them leave the queue or close the screen. initData binds the
 * toolbar and buttons, asks the presenter for the first queue data and registers a broadcast
 * receiver that closes the screen. Later data arrives through an event-bus subscriber, which feeds
 * updateUI; updateUI also stores the data for the leave-queue dialog. Quitting from that dialog
 * asks the presenter to cancel. The cancel callbacks either finish with VIP_RESULT_CANCEL or show
 * a notice that a delayed Message later hides through handleMessage. The indicator timer runs only
 * between onResume and onPause.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CountDownUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueueData;
import com.renvotec.goingnews.mvp.presenter.VipWaitingPresenter;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.CustomDialogInterface;
import com.renvotec.goingnews.mvp.ui.widget.VipSlideView;
import com.kobais.common.Tool;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class VipWaitingActivity extends BaseActivity<VipWaitingPresenter> implements IView {
    /**
     * Event-bus tag for onGetStickyRefreshPageEvent. A posted MessageWrap must also carry
     * EVENT_BUS_VIP_WAITING as its message code before the screen updates.
     */
    public final static String VIP_WAITING_ACTIVITY_REFRESH_TAG = "vip_waiting_activity_refresh_tag";
    public final static int EVENT_BUS_VIP_WAITING = 80001;
    /**
     * Message.what codes handed to the presenter's delayHideMsgDialog and handled in
     * handleMessage. 2001 only hides the notice; 2002 also finishes the screen with
     * VIP_RESULT_CANCEL.
     */
    public static final int MSG_WHAT_HIDE_DIALOG = 2001;
    public static final int MSG_WHAT_HIDE_NO_CANCEL_DIALOG = 2002;
    /**
     * Result codes for setResult. OK comes from the back button; CANCEL comes after leaving the
     * queue, or after the notice that the entry can't be cancelled.
     */
    public static int VIP_RESULT_OK = 777;
    public static int VIP_RESULT_CANCEL = 788;
    /** Broadcast that closes this screen once the video call has taken over. */
    public final static String TUI_CALL_FINISH_ACTION = "com.renvotec.goingnews.TUI_CALL_FINISH";

    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.vip_wait_back_btn)
    TextView mVipWaitBack;
    @BindView(R.id.vip_wait_cancel)
    TextView mVipWaitCancel;
    @BindView(R.id.vip_wait_num_value)
    TextView mVipWaitNumValue;
    @BindView(R.id.vip_wait_time_value)
    TextView mVipWaitTimeValue;
    @BindView(R.id.vip_wait_indicator)
    VipSlideView mVipWaitSlideView;

    /**
     * Built once, on first use, and reused after that. Its text is set only when it is built, so
     * later queue updates don't change the number it shows.
     */
    private ConfirmDialog mWaitConfirmDialog;
    /**
     * Latest data given to updateUI. It is null until the first update, and in that case the
     * dialog formats an empty string.
     */
    private VipQueueData currentData;
    private VipWaitingActivity.TUICallFinishReciever mReciever;

    /**
     * The theme is applied here, before the returned layout is inflated, so the inflated views
     * pick up the current theme.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_vip_waiting;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The bar must be attached first, because enableHome reads getSupportActionBar without a
        // null check.
        attachBar(mToobar);
        enableHome(true);
        setOnClickListener(mVipWaitBack);
        setOnClickListener(mVipWaitCancel);
        mVipWaitSlideView.setImage(R.mipmap.vip_indicator_select, R.mipmap.vip_indicator_normal);
        // Five indicator slots, which matches the modulo 5 used by the timer in onResume.
        mVipWaitSlideView.setTagImage(5);
        mPresenter.requestVipQueueData(Message.obtain(this));

        // Registered here and unregistered in onDestroy. The not-exported flag on API 33+ keeps
        // the receiver limited to this app's own broadcast.
        mReciever=new TUICallFinishReciever();
        // the app's own broadcast: Android 13+ asks for the not-exported flag (targetSdk 34 requires it)
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(mReciever, new IntentFilter(TUI_CALL_FINISH_ACTION), RECEIVER_NOT_EXPORTED);
        else registerReceiver(mReciever, new IntentFilter(TUI_CALL_FINISH_ACTION));
    }

    @Nullable
    @Override
    public VipWaitingPresenter obtainPresenter() {
        return new VipWaitingPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Call this only after attachBar: with no action bar, this throws a NullPointerException.
     */
    protected void enableHome(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow doesn't leave the screen; it opens the leave-queue dialog
        // instead.
        if (item.getItemId() == android.R.id.home) {
            showQueryWaitingDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void attachBar(Toolbar toolBar) {
        setSupportActionBar(toolBar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    protected void setTheme() {
        // The light status bar is set before the theme itself is applied.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.vip_wait_cancel:
                showQueryWaitingDialog();
                break;
            case R.id.vip_wait_back_btn:
                // Returns the position text as currently displayed under "vip_page_param". For
                // example, after an update with num 3 this is "3"; before any update it is
                // whatever text the layout starts with.
                Intent intent=new Intent();
                intent.putExtra("vip_page_param",mVipWaitNumValue.getText().toString());
                setResult(VIP_RESULT_OK,intent);
                finish();
                break;
        }
    }

    private void showQueryWaitingDialog(){
        Activity activity=getActivity();
        // getActivity returns this and is never null, so the dialog is built on the first call
        // only.
        if(mWaitConfirmDialog==null&&activity!=null){
            mWaitConfirmDialog=new ConfirmDialog(activity,false);
            String describe=getString(R.string.vip_waiting_tip);
            // Fills the tip string's placeholder with the current queue position, or with "" when
            // no data has arrived yet.
            String content=String.format(describe,currentData!=null?currentData.getNum():"");
            mWaitConfirmDialog.setContent(content);
            mWaitConfirmDialog.setOnConfirmListener(getString(R.string.vip_keep_waiting), new CustomDialogInterface.onConfirmListener() {
                @Override
                public void onClick(View v) {
                    mWaitConfirmDialog.dismiss();
                }
            });
            // Quitting dismisses the dialog and then asks the presenter to cancel the queue entry.
            // Staying in the queue only dismisses the dialog.
            mWaitConfirmDialog.setOnCancelListener(getString(R.string.vip_quit), new CustomDialogInterface.onCancelListener() {
                @Override
                public void onClick(View v) {
                    mWaitConfirmDialog.dismiss();
                    mPresenter.cancelVipQueueData(Message.obtain(VipWaitingActivity.this));
                }
            });
            // Only the two buttons can close the dialog.
            mWaitConfirmDialog.setCanceledOnTouchOutside(false);
        }
        if(mWaitConfirmDialog!=null){
            // If the dialog is already open, it is dismissed and shown again rather than left as
            // is.
            if(mWaitConfirmDialog.isShowing()){
                mWaitConfirmDialog.dismiss();
            }
            mWaitConfirmDialog.show();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // A null message throws here. Any what code other than the two hide codes is ignored.
        Preconditions.checkNotNull(message);
        switch (message.what){
            case MSG_WHAT_HIDE_DIALOG:
                getMsgDialog().hide();
                break;
            case MSG_WHAT_HIDE_NO_CANCEL_DIALOG:
                getMsgDialog().hide();
                setResult(VIP_RESULT_CANCEL);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer starts on every resume and is stopped in onPause, so it doesn't tick while the
        // screen is hidden.
        CountDownUtils.TimedLoopStart(new CountDownUtils.TimerRunCallBack() {
            @Override
            public void timeRun(long num) {
                // Maps tick num to a slot: num 0 gives 1, num 3 gives 4, num 4 gives 0, so the
                // highlight cycles through the five slots.
                mVipWaitSlideView.updateIndex((int)(num+1)%5);
            }
        });
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = VIP_WAITING_ACTIVITY_REFRESH_TAG)
    public void onGetStickyRefreshPageEvent(MessageWrap messageWrap) {
        // Both the message code and the param type must match; any other wrap posted on this tag
        // is ignored.
        if (messageWrap.getMessage() == EVENT_BUS_VIP_WAITING) {
            if (messageWrap.getParam() instanceof VipQueueData) {
                updateUI((VipQueueData) messageWrap.getParam());
            }
        }
    }

    /**
     * The data must not be null, because num and waiteMinute are read directly and shown as plain
     * numbers.
     */
    public void updateUI(VipQueueData data) {
        currentData=data;
        mVipWaitNumValue.setText(String.valueOf(data.getNum()));
        mVipWaitTimeValue.setText(String.valueOf(data.getWaiteMinute()));
    }

    public void cancelVipQueueSuccess(BaseResponse response) {
        // 608: the queue entry can no longer be cancelled
        if(response.getCode()==608){
            // Shows the notice, then the delayed MSG_WHAT_HIDE_NO_CANCEL_DIALOG hides it and
            // finishes with VIP_RESULT_CANCEL. Any other code finishes at once with the same
            // result.
            getMsgDialog().showOK(R.string.vip_queue_no_cancel);
            mPresenter.delayHideMsgDialog(Message.obtain(this),MSG_WHAT_HIDE_NO_CANCEL_DIALOG);
        }else {
            setResult(VIP_RESULT_CANCEL);
            finish();
        }
    }
    /**
     * Shows a notice that a delayed MSG_WHAT_HIDE_DIALOG hides; the screen stays open and the user
     * remains in the queue.
     */
    public void cancelVipQueueFailed() {
        getMsgDialog().showOK(R.string.vip_queue_cancel);
        mPresenter.delayHideMsgDialog(Message.obtain(this),MSG_WHAT_HIDE_DIALOG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CountDownUtils.TimedLoopStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData has registered the
        // receiver.
        if (mReciever != null) {
            unregisterReceiver(mReciever);
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Any broadcast matching the filter finishes the screen without setting a result.
     */
    class TUICallFinishReciever extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
