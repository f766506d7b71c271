/*
 * Lets the user pick the app language on first run, then fetches the app configuration for that
 * language before moving on. A language tap stores the chosen name and id through LanguageKeeper,
 * switches the app locale and the chat UI language, then asks the presenter for configuration
 * using the language field. The presenter replies through handleMessage. MSG_WHAT_START_MAIN
 * carries an AppConfigInfo and leads to gotoNext, possibly after an update dialog.
 * MSG_WHAT_LOAD_FAIL shows a retry layout, and tapping it sends the request again with the last
 * chosen language.
 */
package com.renvotec.goingnews.mvp.ui.activity.firstrun;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.language.CNGetLanguageListPageData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;
import com.renvotec.goingnews.mvp.presenter.SelectLanguagePresenter;
import com.renvotec.goingnews.mvp.ui.activity.BaseAppUpdateActivity;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.tencent.qcloud.tuicore.TUIThemeManager;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.AppLanuageUtils;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;
import me.jessyan.art.utils.SPUtils;

public class SelectLanguageActivity extends BaseAppUpdateActivity<SelectLanguagePresenter> implements IView  {

    /**
     * These names are the values sent to requestAppConfigInfo, not locale codes.
     */
    public static final String LANGUAGE_IT = "Italian";
    public static final String LANGUAGE_FRE = "French";
    public static final String LANGUAGE_GER = "German";
    public static final String LANGUAGE_CN = "Chinese";
    public static final String LANGUAGE_EN = "English";

    /**
     * These are the message.what values handled in handleMessage.
     */
    public static final int MSG_WHAT_START_MAIN = 3;
    public static final int MSG_WHAT_LOAD_FAIL = 4;
    @BindView(R.id.select_lanuage_chinese_iv)
    TextView chineseIV;
    @BindView(R.id.select_lanuage_italian_iv)
    TextView italianIV;
    @BindView(R.id.select_lanuage_english_iv)
    TextView englishIV;
    @BindView(R.id.select_lanuage_french_iv)
    TextView frencIV;
    @BindView(R.id.loadfail_layout)
    RelativeLayout loadfailLayout;
    /**
     * Holds the last chosen language name. It starts empty and is reused unchanged when the retry
     * layout is tapped.
     */
    private String language = "";


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_select_language;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers each of the five views so that its taps reach onClick.
        this.setOnClickListener(chineseIV);
        this.setOnClickListener(italianIV);
        this.setOnClickListener(englishIV);
        this.setOnClickListener(frencIV);
        this.setOnClickListener(loadfailLayout);

    }


    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public SelectLanguagePresenter obtainPresenter() {
        return new SelectLanguagePresenter(ArtUtils.obtainAppComponentFromContext(this));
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
            case MSG_WHAT_START_MAIN:
                // Any other payload is ignored, and the screen stays open.
                if(message.obj instanceof AppConfigInfo){
                    final AppConfigInfo appConfigInfo = (AppConfigInfo) message.obj;

                    // When the update dialog closes, a ticked checkbox stores the ignore-update
                    // flag, and the app moves on either way. The cast assumes the dialog is a
                    // ConfirmDialog.
                    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(((ConfirmDialog) dialog).getCheckBoxChecked()){
                                SPUtils.setUpdateIgnore(true);
                            }
                            gotoNext(appConfigInfo);
                        }
                    };
                    // This variant skips the update check entirely.
                    if(GoingNewsApplication.getApplication().isSubVersionForGoogle()){
                        gotoNext(appConfigInfo);
                    }else{
                        UpdateInfo updateInfo = appConfigInfo.getUpdateInfo();
                        // An update is offered only when the info is present and has a non-empty
                        // APK url.
                        if(updateInfo != null && !TextUtils.isEmpty(updateInfo.getApkUrl())){
                            // If initVersion returns false the app moves on at once; otherwise
                            // moving on is left to the dismiss listener passed to it.
                            if (!initVersion(updateInfo, onDismissListener)) gotoNext(appConfigInfo);
                        }else{
                            gotoNext(appConfigInfo);
                        }
                    }
                }

                break;
            case MSG_WHAT_LOAD_FAIL :
                loadfailLayout.setVisibility(View.VISIBLE);
        }
    }

    private void gotoNext(AppConfigInfo  appConfigInfo) {
        // The flag stays true until IntroduceActivity clears it in onGuideMapOver, so first-run
        // users see the introduction first.
        if(SPUtils.getWelcomeFirstRun()){
            ActivityUtils.showIntroduceActivity(SelectLanguageActivity.this, appConfigInfo);
        }else {
            ActivityUtils.showMainActivity(SelectLanguageActivity.this, appConfigInfo);
        }
        // Finishing removes the picker, so Back from the next screen does not return to it.
        finish();
    }


    @Override
    public void onClick(View v) {
        // This stays null for the retry tap and for unknown ids, and initLanguageSetting ignores
        // null.
        CNGetLanguageListPageData cngetLanuageListPageData = null;
        switch (v.getId()) {
            case R.id.select_lanuage_chinese_iv:
                cngetLanuageListPageData = new CNGetLanguageListPageData();
                cngetLanuageListPageData.setLanId("2");
                cngetLanuageListPageData.setLanName("中文");
                language = LANGUAGE_CN;
                break;
            case R.id.select_lanuage_italian_iv:
                cngetLanuageListPageData = new CNGetLanguageListPageData();
                cngetLanuageListPageData.setLanId("1");
                cngetLanuageListPageData.setLanName("Italiano");
                language = LANGUAGE_IT;
                break;
            case R.id.select_lanuage_english_iv:
                cngetLanuageListPageData = new CNGetLanguageListPageData();
                cngetLanuageListPageData.setLanId("3");
                cngetLanuageListPageData.setLanName("English");
                language = LANGUAGE_EN;
                break;
            case R.id.select_lanuage_french_iv:
                cngetLanuageListPageData = new CNGetLanguageListPageData();
                cngetLanuageListPageData.setLanId("5");
                cngetLanuageListPageData.setLanName("French");
                language = LANGUAGE_FRE;
            case R.id.loadfail_layout:
                loadfailLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The retry tap leaves the locale unchanged and only repeats the request.
        if(v.getId() != R.id.loadfail_layout){
            initLanguageSetting(cngetLanuageListPageData);
        }

        // A configuration request is sent on every tap, including retry, with the current language
        // value.
        Message message = Message.obtain(this);
        mPresenter.requestAppConfigInfo(message, language);
    }

    /**
     * Stores the chosen name and id before reading getLanguageLocal, then applies that locale to
     * the app and passes its language code to the chat UI library.
     */
    private void initLanguageSetting(CNGetLanguageListPageData cngetLanuageListPageData) {
        if(cngetLanuageListPageData == null){
            return;
        }
        LanguageKeeper.setLanguageName(this, cngetLanuageListPageData.getLanName());
        LanguageKeeper.setLanguageID(this, cngetLanuageListPageData.getLanId());
        AppLanuageUtils.changeAppLanguage(this, LanguageKeeper.getLanguageLocal(this));
        String languageLocal = LanguageKeeper.getLanguageLocal(this).getLanguage();

        final TUIThemeManager manager = TUIThemeManager.getInstance();
        manager.changeLanguage(getApplicationContext(), languageLocal);
    }
}
