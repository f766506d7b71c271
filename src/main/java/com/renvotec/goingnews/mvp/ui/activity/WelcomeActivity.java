/*
 * The welcome screen shows a splash image, then on first run a legal-terms dialog whose labels can
 * be switched between languages. After the user agrees, or on any later launch, it checks
 * permissions at most once per day and initialises the third-party SDKs. It then sends the user
 * either to language selection or to the main screen. The presenter's replies and local steps all
 * go through handleMessage as message codes. The location-permission flag is saved in onCreate,
 * before this flow begins.
 */
package com.renvotec.goingnews.mvp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.tts.TTSManager;
import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.language.CNGetLanguageListPageData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;
import com.renvotec.goingnews.mvp.presenter.WelcomePresenter;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.SelectLanguageActivity;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.kobais.common.Tool;
import com.mob.MobSDK;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.cloud.tuikit.roomkit.TUIRoomKit;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.TUIThemeManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.AppLanuageUtils;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.SPUtils;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

import static com.kobais.common.Tool.log;
import static com.kobais.common.Tool.perms;
import static com.kobais.common.Tool.sp;
import static com.kobais.common.Tool.string;
import static com.kobais.common.Tool.time;
import static me.jessyan.art.utils.Preconditions.checkNotNull;

/**
 * The MSG_WHAT codes pass between the presenter and handleMessage; only 5, 6, 9 and 10 have a case
 * there.
 */
public class WelcomeActivity extends BaseAppUpdateActivity<WelcomePresenter> implements IView, EasyPermissions.PermissionCallbacks {
    private static final int MSG_WHAT_START_SELET_LANGUAGE = 6;
    public static final int MSG_WHAT_GET_CONFIG_DATA = 5;
    public static final int MSG_WHAT_LOAD_FAIL = 10;
    private static final int MSG_WHAT_FIRST = 8;
    private static final int MSG_WHAT_START_MAIN_VIEW = 9;
    private static final int MSG_WHAT_SHOW_DOMOB_AD = 3;
    private static final int MSG_WHAT_RUN_THREAD = 4;
    private static final int MSG_WHAT_INIT_OK = 7;
    /**
     * Set by init from the stored language ID and reused when the load-fail layout is tapped to
     * retry the config request.
     */
    private String language;
    @BindView(R.id.loadfail_layout)
    RelativeLayout loadfailLayout;
    /**
     * Requested by startWithCheckPermissions; its result only decides whether a request dialog is
     * shown before onNext.
     */
    String[] permissions = {
            Manifest.permission.WRITE_SETTINGS
    };

    String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * The saved location flag is refreshed on every creation, so a permission granted or revoked
     * in system settings shows up on the next launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //for location start---
        if (!perms().isGranted(locationPermissions)) {
            SPUtils.setHasLocationPermission(false);
        }else{
            SPUtils.setHasLocationPermission(true);
        }
        //for location end---
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_welcome; // 如果你不需要框架帮你设置 setContentView(id) 需要自行设置, 请返回 0
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The splash image is set first, so it is visible behind the law dialog or during the
        // permission prompt.
        loadDefaultOpenScreen();
        if (SPUtils.getAppFirstRun()) {
            showLawMessage();
        } else {
            startWithCheckPermissions();
        }
        // Retry path: hides the failure layout and asks the presenter again, with a message aimed
        // at this view so the reply comes back to handleMessage.
        loadfailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadfailLayout.setVisibility(View.GONE);
                Message message = Message.obtain(WelcomeActivity.this);
                mPresenter.requestAppConfigInfo(message,language);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any update dialog is closed when the screen leaves the foreground.
        this.dismissUpdateConfirmDialog();
    }

    /**
     * Builds a dialog that cannot be cancelled, with back press doing nothing, so the user must
     * tap agree or cancel; every click is routed to doLawClicked.
     */
    private void showLawMessage() {

        int windowWOffsetWidth = Tool.convert().dp2px(25);
        int windowHOffsetHeight = Tool.convert().dp2px(16);
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_welcome_law_tip);
        DialogPlus lawDialog = DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.bg_common_dialog_white_radius_8)
                .setMargin(windowWOffsetWidth, windowHOffsetHeight, windowWOffsetWidth, windowHOffsetHeight)
                .setPadding(windowHOffsetHeight, windowHOffsetHeight, windowHOffsetHeight, Tool.convert().dp2px(8))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        doLawClicked(dialog, view.getId());
                    }
                })
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {

                    }
                })
                .create();
        lawDialog.show();
        TextView lawTitle = (TextView) lawDialog.findViewById(R.id.law_title);
            TextView lawContent = (TextView) lawDialog.findViewById(R.id.law_content);
        TextView lawUserPolicy = (TextView) lawDialog.findViewById(R.id.show_user_policy);
        TextView lawPrivate = (TextView) lawDialog.findViewById(R.id.show_private_policy);
        TextView lawCancel = (TextView) lawDialog.findViewById(R.id.cancel);
        TextView lawOk = (TextView) lawDialog.findViewById(R.id.ok);
        RadioGroup lang_rg = (RadioGroup) lawDialog.findViewById(R.id.lang_rg);
        // Relabels the six texts from resources for the chosen locale without changing the app's
        // own locale; any id outside the four buttons, such as -1 when none is checked, falls back
        // to Italian.
        RadioGroup.OnCheckedChangeListener relabel = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Locale locale = new Locale("it");
                if(checkedId == R.id.ita_btn){
                     locale = new Locale("it");
                }else if(checkedId == R.id.eng_btn){
                     locale = new Locale("en");
                }else if(checkedId == R.id.cn_btn){
                     locale = new Locale("zh");
                }else if(checkedId == R.id.fre_btn){
                     locale = new Locale("fr");
                }
                Resources resources = getLocalizedResources(WelcomeActivity.this, locale);
                String law_title = resources.getString(R.string.user_law);
                lawTitle.setText(law_title);
                Resources resources2 = getLocalizedResources(WelcomeActivity.this, locale);
                String law_content_text = resources2.getString(R.string.welcome_law_tip_text);
                lawContent.setText(law_content_text);
                Resources resources3 = getLocalizedResources(WelcomeActivity.this, locale);
                String law_user_policy = resources3.getString(R.string.user_policy);
                lawUserPolicy.setText(law_user_policy);
                Resources resources4 = getLocalizedResources(WelcomeActivity.this, locale);
                String law_private = resources4.getString(R.string.priviate_policy);
                lawPrivate.setText(law_private);
                Resources resources5 = getLocalizedResources(WelcomeActivity.this, locale);
                String law_cancel = resources5.getString(R.string.do_not_use_now);
                lawCancel.setText(law_cancel);
                Resources resources6 = getLocalizedResources(WelcomeActivity.this, locale);
                String law_ok = resources6.getString(R.string.agree);
                lawOk.setText(law_ok);
            }
        };
        lang_rg.setOnCheckedChangeListener(relabel);
        // The dialog opens in the language its layout marks.
        relabel.onCheckedChanged(lang_rg, lang_rg.getCheckedRadioButtonId());
    }
    /**
     * Copies the current configuration, swaps only the locale, and reads from a configuration
     * context, so the activity's resources keep their language.
     */
    Resources getLocalizedResources(Context context, Locale desiredLocale) {
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }
    /**
     * ok, cancel and confirm act on the dialog; any other click is taken as a policy link and
     * opened in the checked language.
     */
    private void doLawClicked(DialogPlus dialogPlus, int id) {
        if (id == R.id.ok) {
            // Clearing the stored language makes init route to language selection later.
            LanguageKeeper.setLanguageName(this, null);
            LanguageKeeper.setLanguageID(this, null);
            dialogPlus.dismiss();
            // Order matters: if permissions are granted or were already requested today, init runs
            // here before the first-run flag is cleared, so checkIsFirst still treats this as a
            // first run.
            startWithCheckPermissions();
            SPUtils.setAppFirstRun(false);
            SPUtils.setAgreePrivacyAgreement(true);
        } else if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.confirm) {
            if (dialogPlus.findViewById(R.id.law_cancel_tip) != null) {
                dialogPlus.findViewById(R.id.law_cancel_tip).setVisibility(View.GONE);
            }
        } else {
            // Maps the checked button to a language ID: Italian 1, Chinese 2, English 3; any other
            // choice keeps "1".
            String langCode = "1";
            RadioGroup langRG = (RadioGroup) dialogPlus.findViewById(R.id.lang_rg);
            int checkId = langRG.getCheckedRadioButtonId();
            if (checkId == R.id.ita_btn) {
                langCode = "1";
            } else if (checkId == R.id.eng_btn) {
                langCode = "3";
            } else if (checkId == R.id.cn_btn) {
                langCode = "2";
            }
            if (id == R.id.show_user_policy) {
                ActivityUtils.showUserPolicyWebView(this, langCode);
            } else if (id == R.id.show_private_policy) {
                ActivityUtils.showPrivacyPolicyWebView(this, langCode);
            }
        }
    }
    /**
     * Asks for permissions at most once per calendar day: the last request date is stored as a
     * "yyyy-MM-dd" string, and if it equals today (for example, a second launch on the same day)
     * the flow goes straight to onNext. When a request is shown, onNext waits for
     * onRequestPermissionsResult.
     */
    private void startWithCheckPermissions() {
        String today = time().formatTime(Calendar.getInstance().getTimeInMillis(),"yyyy-MM-dd");
        if (!perms().isGranted(permissions)) {
            log().d("no some permissions , do request!");
            String requested = sp().getString("last_request_permission");
            if (string().isEquals(requested,today)) {
                log().d(" permission had be requested today, ignore!");
                onNext();
            } else {
                String title = getString(R.string.app_name) + getString(R.string.permission_request_tip);
                perms().request(this,title, 1000, permissions);
                sp().setString("last_request_permission",today);
            }
        } else {
            onNext();
        }
    }

    private void onNext() {
        Timber.e("lang== onNext ==========");
        init();
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        // Codes without a case are ignored.
        checkNotNull(message);
        switch (message.what) {
            // The config from the presenter is rewrapped as a start-main-view message and handled
            // at once in the same call.
            case MSG_WHAT_GET_CONFIG_DATA: {
                AppConfigInfo appConfigInfo = (AppConfigInfo) message.obj;
                Message msg2Go = Message.obtain();
                msg2Go.what = MSG_WHAT_START_MAIN_VIEW;
                msg2Go.obj = appConfigInfo;
                handleMessage(msg2Go);
            }
            break;
            // Finishing here removes the welcome screen from the back stack behind language
            // selection.
            case MSG_WHAT_START_SELET_LANGUAGE:
                //FirstRun
                showSelectLanguageActivity();
                finish();
                break;
            case MSG_WHAT_START_MAIN_VIEW:
                //进入主界面
                final AppConfigInfo configInfo = (AppConfigInfo) message.obj;
                // Used when an update dialog is shown: on dismissal it stores the ignore-update
                // choice if the checkbox was ticked, then continues to the main screen.
                DialogInterface.OnDismissListener check = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (((ConfirmDialog) dialog).getCheckBoxChecked()) {
                            SPUtils.setUpdateIgnore(true);
                        }
                        gotoNext(configInfo);
                    }
                };

                // An update is offered only outside the Google sub-version and only when there is
                // update info with a non-empty APK URL. If initVersion returns false, navigation
                // happens at once; otherwise the dismiss listener continues it.
                if (!GoingNewsApplication.getApplication().isSubVersionForGoogle()) {
                    UpdateInfo optUpdate = configInfo.getUpdateInfo();
                    if (optUpdate != null && !TextUtils.isEmpty(optUpdate.getApkUrl())) {
                        if (!initVersion(optUpdate,check)) gotoNext(configInfo);
                    } else {
                        gotoNext(configInfo);
                    }
                }else{
                    //no update check for google
                    gotoNext(configInfo);
                }
                break;
            // Only shows the failure layout; the next request comes from its click listener.
            case MSG_WHAT_LOAD_FAIL: {
                loadfailLayout.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Passes the config on to the main screen and finishes, so back does not return to the splash.
     */
    private void gotoNext(AppConfigInfo configInfo) {
        // 进入主视图
        ActivityUtils.showMainActivity(this, configInfo);
        finish();
    }

    private void showSelectLanguageActivity() {
        Intent intent = new Intent(this, SelectLanguageActivity.class);
        startActivity(intent);
    }

    private void loadDefaultOpenScreen() {
        int resId = R.mipmap.open_screen;
        // Devices detected as full-screen get the taller splash image.
        if (DeviceUtils.isAllScreenDevice(this)) {
            resId = R.mipmap.open_screen_full;
        }
        ImageView openScreenImg = findViewById(R.id.open_screen_image);
        openScreenImg.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * SDKs are initialised before any routing. On a first run, checkIsFirst has already routed to
     * language selection. Otherwise a missing stored name or ID also routes there, and a complete
     * pair starts the config request.
     */
    private void init() {
        initThirdSDK();
        boolean isFirst = checkIsFirst();
        if (!isFirst) {
            String languageName = LanguageKeeper.getLanguageName(this);
            String languageID = LanguageKeeper.getLanguageID(this);
            Message message = Message.obtain();
            if (TextUtils.isEmpty(languageName) || TextUtils.isEmpty(languageID)) {
                message.what = MSG_WHAT_START_SELET_LANGUAGE;
                handleMessage(message);
            } else {
                // The stored ID maps to the name sent to the presenter: 1 Italian, 2 Chinese, 3
                // English, 4 German, 5 French; any other ID keeps "Chinese".
                language = "Chinese";
                if ("1".equals(LanguageKeeper.getLanguageID(this))) {
                    language = "Italian";
                } else if ("2".equals(LanguageKeeper.getLanguageID(this))) {
                    language = "Chinese";
                } else if ("3".equals(LanguageKeeper.getLanguageID(this))) {
                    language = "English";
                } else if ("4".equals(LanguageKeeper.getLanguageID(this))) {
                    language = "German";
                } else if ("5".equals(LanguageKeeper.getLanguageID(this))) {
                    language = "French";
                }
                Message msgDelayMsgGetConfig = Message.obtain(this);
                mPresenter.requestAppConfigInfo(msgDelayMsgGetConfig, language);

            }
        }

    }

    private void initThirdSDK() {
        // The policy grant is submitted before init, and all of this runs only after the law
        // dialog is agreed or on later launches.
        MobSDK.submitPolicyGrantResult(true, null);
        MobSDK.init(getApplicationContext());
        TTSManager.get().init(this);
        GoingNewsApplication.getApplication().initImageLoader(getApplicationContext());
        //create room start
        TUILogin.init(this, 1741000070, null, null);
        // A logged-in user with stored info is also logged in to the TUI services. A failed login
        // logs the user out of the app; success also logs in the room kit with the same ID and
        // signature.
        if (UserManager.getInstance().isLogin()) {
            ThirdPlatformUser user = UserManager.getInstance().getInfoData();
            if (user != null) {
                TUILogin.login(user.getUserId(), user.getUserSig(), new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        Timber.i("TUILogin login failed : desc = " + desc);
                        UserManager.getInstance().logout();
                    }

                    @Override
                    public void onSuccess() {
                        Timber.i("TUILogin login success !!!");
                        TUIRoomKit.sharedInstance(getApplicationContext()).login(1741000070, user.getUserId(), user.getUserSig());
                    }
                });
            }
        }
        //create room end
    }

    /**
     * On a first run it records the install time and routes to language selection in the same
     * call; the return value tells init to stop there.
     */
    private boolean checkIsFirst() {
        boolean isFirst = SPUtils.getAppFirstRun();
        if (isFirst) {
            SPUtils.setFirstInstallTime(System.currentTimeMillis());
            Message message = Message.obtain();
            message.what = MSG_WHAT_START_SELET_LANGUAGE;
            handleMessage(message);
        }
        return isFirst;
    }

    /**
     * Stores Italian (ID 1) as the language, then applies the resulting locale to the app and to
     * the TUI theme.
     */
    private void initLanguageSetting() {
        CNGetLanguageListPageData cnGetLanguageListPageData = new CNGetLanguageListPageData();
        //default is IT
        cnGetLanguageListPageData.setLanId("1");
        cnGetLanguageListPageData.setLanName("Italiano");
        LanguageKeeper.setLanguageName(this, cnGetLanguageListPageData.getLanName());
        LanguageKeeper.setLanguageID(this, cnGetLanguageListPageData.getLanId());
        AppLanuageUtils.changeAppLanguage(this, LanguageKeeper.getLanguageLocal(this));
        String lang = LanguageKeeper.getLanguageLocal(this).getLanguage();
        TUIThemeManager.getInstance().changeLanguage(WelcomeActivity.this, lang);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues the start flow whatever the result, so a denied permission does not block
        // launch.
        onNext();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Only logs how many permissions were granted; the flow continues from
        // onRequestPermissionsResult.
        log().d("" + list.size());
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // Only logs how many permissions were denied.
        log().d("" + list.size());
    }


    @Override
    public WelcomePresenter obtainPresenter() {
        return new WelcomePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }


}
