/*
 * Shows an invite screen where the user can share a link, copy that link to the clipboard, or save
 * a QR code image to the gallery. initView sets the status bar and theme before it hands back the
 * layout id. initData then installs the toolbar and wires the three click handlers. The QR image
 * on screen and the one saved are chosen by the same isSubVersionForGoogle test, so the two
 * choices must be changed together.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.CountDownUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.presenter.InvitePresenter;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.utils.ArtUtils;

public class InviteActivity extends BaseActivity<InvitePresenter> {
    /**
     * The same link is the share target and the copied text, so changing it changes both.
     */
    public static final String SHARE_URL = "https://news.example/app/#/openApp?type=open";
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.iv_share)
    ImageView mShare;
    @BindView(R.id.part2)
    ImageView mPart2;
    @BindView(R.id.copy_btn) TextView mCopyBtn;
    @BindView(R.id.save_btn) TextView mSaveBtn;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Status bar and theme are set here, before the layout id is returned, because a theme
        // applied after the content view is inflated does not restyle views already created.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_invite;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // attachBar must run before enableHome, because enableHome uses the support action bar,
        // which exists only once the toolbar is installed.
        attachBar(mToobar);
        enableHome(true);

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the share payload: title and content strings, an IntentExtra carrying the
                // invite link, and the target activity set to "browser".
                HeaderDashboard dashboard = new HeaderDashboard();
                dashboard.setTitle(getString(R.string.invite_title));
                dashboard.setContent(getString(R.string.invite_content));
                IntentExtra intentExtra = new IntentExtra();
                intentExtra.setBaseUrl(SHARE_URL);
                dashboard.setIntentExtra(intentExtra);
                dashboard.setIntentActivity("browser");
                ActivityUtils.showShareActivity(InviteActivity.this, dashboard);
            }
        });
        // Picks the QR artwork from the application's isSubVersionForGoogle flag. saveImg repeats
        // this test, so the saved image matches the one shown.
        if (GoingNewsApplication.getApplication().isSubVersionForGoogle()){
            mPart2.setBackgroundResource(R.mipmap.invite_qrcode_google);
        }else{
            mPart2.setBackgroundResource(R.mipmap.invite_qrcode);
        }
        mCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the save_finish string as the confirmation and dismisses it after 1000
                // ms; the clipboard write follows straight after.
                getMsgDialog().showOK(R.string.save_finish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMsgDialog().dismiss();
                    }
                }, 1000);
                copyContentToClipboard(SHARE_URL);
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImg();
            }
        });
    }

    /**
     * Decodes the same QR resource that is shown on screen into a bitmap and saves it to the
     * gallery through CommonUtils. It reports the boolean result in the message dialog, which
     * closes itself after one second.
     */
    private void saveImg(){
        int redId = 0;
        if (GoingNewsApplication.getApplication().isSubVersionForGoogle()){
            redId=  R.mipmap.invite_qrcode_google;
        }else{
            redId= R.mipmap.invite_qrcode;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), redId);
        boolean saveResult = CommonUtils.saveImageToGallery(InviteActivity.this, bitmap);
        if(saveResult){
            getMsgDialog().showOK(R.string.save_finish);
        }else{
            getMsgDialog().showOK(R.string.save_error);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getMsgDialog().dismiss();
            }
        }, 1000);
    }

    @Override
    public InvitePresenter obtainPresenter() {
        return new InvitePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Switches the status bar to light mode only for the simple-white theme, then applies the
     * current theme id through the inherited setTheme(int).
     */
    protected void setTheme(){
        if (ThemeUtil.isSimpleWhile()){
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * Needs a support action bar to exist already, so it is called only after setSupportActionBar.
     */
    protected void enableHome(boolean enable) {
        ActionBar bar = this.getSupportActionBar();
        bar.setDisplayShowHomeEnabled(enable);
        bar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow stops the shared CountDownUtils timer before closing; other items go to
            // the default handling.
            case android.R.id.home:
                CountDownUtils.stopTimer();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the toolbar as the action bar, hides its title, turns on the up button and replaces
     * the up icon with ic_back.
     */
    public void attachBar(Toolbar toolbar) {
        this.setSupportActionBar(toolbar);
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, tv, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void copyContentToClipboard(String content) {
        // Writes a plain-text clip with the fixed label "label", replacing whatever the primary
        // clip held.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", content);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Returns this activity itself; saveImg uses it to reach resources.
     */
    public Activity getActivity() {
        return this;
    }
}
