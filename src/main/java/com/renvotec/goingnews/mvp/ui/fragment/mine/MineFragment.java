/*
 * Builds the account and settings screen: a header showing the signed-in user's avatar and
 * nickname or a login prompt, plus rows for favorites, messages, theme, language, cache, update,
 * logout, account deletion and links to other screens. initData fills the views once. A
 * LoginStateInterface observer, registered in onAttach and removed in onDetach, then redoes the
 * header, row visibility and click setup whenever UserManager reports a login change. Each click
 * set up in initClickEvent goes to onClick, which first collapses the inline language list if it
 * is open and the click is elsewhere. Cache clearing, account deletion and update checks go to
 * MinePresenter with a Message bound to this fragment, and handleMessage reacts to the what codes
 * declared at the top. One ConfirmDialog field is shared by the logout, cache, delete and
 * forced-theme prompts, and each of them refuses to open a new prompt while the held one is
 * showing.
 */
package com.renvotec.goingnews.mvp.ui.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.LoginStateInterface;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;
import com.renvotec.goingnews.mvp.model.entity.setting.ChooseLanguageData;
import com.renvotec.goingnews.mvp.presenter.MinePresenter;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.InviteActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.MyCollectionActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.MyMessageActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.ThemeSwitchActivity;
import com.renvotec.goingnews.mvp.ui.adapter.ChooseLanguageAdapter;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.CustomDialogInterface;
import com.kobais.common.Tool;
import com.tencent.cloud.tuikit.roomkit.model.manager.RoomEngineManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.AppLanuageUtils;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

import pub.devrel.easypermissions.EasyPermissions;

public class MineFragment extends BaseFragment<MinePresenter> implements IView, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * What codes that handleMessage switches on: cache clearing finished, hide the message dialog,
     * and update info received. They must stay distinct, because the switch tells the replies
     * apart only by msg.what.
     */
    public static final int MSG_CLEAR_CACHE_COMPLETE = 2000;
    public static final int MSG_WHAT_HIDE_DIALOG = 2001;
    public static final int MSG_WHAT_GET_UPGRADE_INFO = 2002;

    @BindView(R.id.mine_root_layout)
    RelativeLayout mRootLayout;
    @BindView(R.id.iv_header)
    ImageView mHeaderIv;
    @BindView(R.id.tv_userName)
    TextView mUserNameTv;
    @BindView(R.id.layout_head)
    RelativeLayout mLayoutHead;
    @BindView(R.id.rest_area)
    View restArea;
    @BindView(R.id.setting_fav_rl)
    RelativeLayout mFavRl;
    @BindView(R.id.setting_clear_rl)
    RelativeLayout mSettingClearRL;
    @BindView(R.id.setting_clear_tv_tip)
    TextView tvCache;
    @BindView(R.id.setting_msg_rl)
    RelativeLayout mSettingMsgRL;
    @BindView(R.id.setting_invite_rl)
    RelativeLayout mSettingInviteRL;
    @BindView(R.id.setting_theme_rl)
    RelativeLayout mSettingThemeRL;
    @BindView(R.id.setting_exit_divider)
    View mSettingExitDivider;
    @BindView(R.id.setting_exit_rl)
    RelativeLayout mSettingExitRL;
    @BindView(R.id.setting_update_rl)
    RelativeLayout mSettingUpdateRL;
    @BindView(R.id.setting_delete_user_divider)
    View mSettingDeleteUserDivider;
    @BindView(R.id.setting_delete_user_rl)
    RelativeLayout mSettingDeleteUserRL;
    @BindView(R.id.setting_about_rl)
    RelativeLayout mSettingAboutRL;
    @BindView(R.id.setting_update_divider)
    View mSettingUpdateDivider;
    @BindView(R.id.setting_setting_rl)
    RelativeLayout mSettingSettingRL;
    @BindView(R.id.setting_reporter_divider)
    View mSettingReporterDivider;
    @BindView(R.id.setting_reporter_rl)
    RelativeLayout mSettingReporterRL;
    @BindView(R.id.setting_guest_divider)
    View mSettingGuestDivider;
    @BindView(R.id.setting_guest_rl)
    RelativeLayout mSettingGuestRL;
    @BindView(R.id.setting_lang_rl)
    RelativeLayout mSettingSelectLangRL;
    @BindView(R.id.setting_chose_chinese_icon_iv)
    ImageView chooseLangIv;  //当前选中语言的图标
    @BindView(R.id.setting_lang_iv_arrow_r)
    ImageView mSettingSelectLangArrow; //选择语言的箭头
    @BindView(R.id.setting_exit_title)
    TextView mSettingExitTv;
    @BindView(R.id.subtitle)
    TextView subtitle;
    @BindView(R.id.setting_logout_title_cn)
    TextView logoutTitleCN;
    @BindView(R.id.setting_lang_list)
    RecyclerView mSettingLangList;

    @BindView(R.id.setting_update_tv_tip)
    TextView updateTip;
    @BindView(R.id.iv_red_dot)
    ImageView ivRedDot;

    private AppComponent mAppComponent;
    /**
     * Taken from the app component in obtainPresenter. initHeadView uses it to load the round
     * avatar, so it must be set before the header is drawn for a logged-in user.
     */
    private ImageLoader mImageLoader;
    /**
     * Kept so that onDetach passes UserManager.detach the exact object that attach received in
     * onAttach.
     */
    private LoginStateInterface loginStateInterface;
    /**
     * Shared by the logout, clear-cache, delete-account and forced-theme prompts. Each checks
     * isShowing before replacing it, so a quick second tap does not stack two dialogs.
     */
    private ConfirmDialog dialog;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * Runs the setup in order: optional logout title text, the language list (which also sets the
     * current flag icon), the header and rows for the present login state, the click listeners,
     * then the version row. initSettingItemView reads mPresenter and initHeadView uses
     * mImageLoader, so both must already have been set by obtainPresenter.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (GoingNewsApplication.getApplication().isSubVersionForHuawei()) {
            logoutTitleCN.setText("/注销账号");
        }
        initChooseLanguageList();
        initHeadView(UserManager.getInstance().isLogin());
        initSettingItemView(UserManager.getInstance().isLogin());
        initClickEvent();
        initVersionInfo();
    }

    /**
     * Puts the installed versionName in the update row and shows the red dot only when
     * isHaveNewVersion finds a download URL. If the package lookup throws, version stays the empty
     * string, so the tip is blank while the dot is still decided.
     */
    private void initVersionInfo() {
        String version = "";
        try {
            // 获取packagemanager的实例
            Context context = GoingNewsApplication.getApplication();
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivRedDot.setVisibility(isHaveNewVersion() ? View.VISIBLE : View.GONE);
        updateTip.setText(version);
    }

    /**
     * 检查是否有可用更新的apk信息
     *
     * @return true 有可用最新的apk， false 当前的App已经是最新的，无需更新了
     */
    private boolean isHaveNewVersion() {
        // Yields true only when the application holds a config whose update info carries a
        // non-empty APK URL. A missing config, missing update info or empty URL all fall through
        // to false.
        AppConfigInfo appConfigInfo = GoingNewsApplication.getApplication().getAppConfigInfo();
        if (appConfigInfo != null) {
            UpdateInfo updateInfo = appConfigInfo.getUpdateInfo();
            if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getApkUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh two-entry list, Chinese with ID "2" and Italian with ID "1", and marks the
     * entry whose ID equals the stored LanguageKeeper ID, also copying that entry's flag onto
     * chooseLangIv. If the stored ID matches neither, no entry is marked and the flag icon keeps
     * what it had. onClick calls this again each time the list is opened, so an unconfirmed mark
     * left by a cancelled dialog is rebuilt from the stored ID and does not survive.
     */
    private void initChooseLanguageList() {
        final List<ChooseLanguageData> infos = new ArrayList<>();
        //中文
        final ChooseLanguageData data0 = new ChooseLanguageData();
        data0.setDrawableResID(R.drawable.national_flag_china);
        data0.setLangID("2");
        data0.setLangName("中文");
        data0.setLangShowName("中文");
        // Each entry compares its own ID with the stored one; because the two IDs differ, at most
        // one entry is marked.
        if("2".equals(LanguageKeeper.getLanguageID(getContext()))){
            data0.setChoosed(true);
            chooseLangIv.setBackground(getResources().getDrawable(R.drawable.national_flag_china));
        }else {
            data0.setChoosed(false);
        }
        infos.add(data0);
        //意大利文
        final ChooseLanguageData data1 = new ChooseLanguageData();
        data1.setDrawableResID(R.drawable.national_flag_itly);
        data1.setLangID("1");
        data1.setLangName("Italiano");
        data1.setLangShowName("Italiano");
        if ("1".equals(LanguageKeeper.getLanguageID(getContext()))) {
            data1.setChoosed(true);
            chooseLangIv.setBackground(getResources().getDrawable(R.drawable.national_flag_itly));
        } else {
            data1.setChoosed(false);
        }
        infos.add(data1);

        final ChooseLanguageAdapter  chooseLanguageAdapter = new ChooseLanguageAdapter(infos);
        chooseLanguageAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, final Object data, final int position) {
                if (data instanceof ChooseLanguageData) {
                    if (!((ChooseLanguageData) data).isChoosed()) {
                        List<ChooseLanguageData> allData = chooseLanguageAdapter.getInfos();
                        for (ChooseLanguageData itemData : allData) {
                            itemData.setChoosed(false);
                        }
                        //设定当前的是哪个
                        allData.get(position).setChoosed(true);
                        //刷新列表
                        chooseLanguageAdapter.notifyDataSetChanged();

                        // Non-cancelable, so the user must answer yes or no. Answering no
                        // collapses the list but leaves the new mark until the list is rebuilt on
                        // the next open.
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), false);
                        dialog.setContent(R.string.switch_language_ask);
                        dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                            @Override
                            public void onClick(View v) {
                                // getActivity is null once the fragment is detached, and then
                                // nothing is stored. Otherwise the name and ID are persisted
                                // before the activity finishes, the locale is applied from the
                                // stored value, and MainActivity is started again with CLEAR_TOP
                                // and a change_language extra. Example: choosing Italiano stores
                                // ID "1", so the extra is "Italian". An ID other than "1", "2" or
                                // "3" leaves the extra as an empty string.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    LanguageKeeper.setLanguageName(activity, ((ChooseLanguageData)data).getLangName());
                                    LanguageKeeper.setLanguageID(activity, ((ChooseLanguageData)data).getLangID());
                                    //切换语言，退出当前的去掉当前的
                                    activity.finish();
                                    //再重启加载
                                    AppLanuageUtils.changeAppLanguage(activity, LanguageKeeper.getLanguageLocal(activity));
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    String languageName = "";
                                    if ("1".equals(LanguageKeeper.getLanguageID(activity))) {
                                        languageName = "Italian";
                                    } else if ("2".equals(LanguageKeeper.getLanguageID(activity))) {
                                        languageName = "Chinese";
                                    } else if ("3".equals(LanguageKeeper.getLanguageID(activity))) {
                                        languageName = "English";
                                    }
                                    intent.putExtra("change_language", languageName);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                            @Override
                            public void onClick(View v) {
                                if(mSettingLangList.getVisibility() == View.VISIBLE){
                                    mSettingLangList.setVisibility(View.GONE);
                                    selectLangArrowRotateRight();
                                }
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }else{
                        if(mSettingLangList.getVisibility() == View.VISIBLE){
                            mSettingLangList.setVisibility(View.GONE);
                            selectLangArrowRotateRight();
                        }
                    }
                }
            }
        });
        // A new adapter replaces the old one on every call, so reopening the list does not pile up
        // entries.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSettingLangList.setAdapter(chooseLanguageAdapter);
        mSettingLangList.setLayoutManager(linearLayoutManager);
    }

    /**
     * 以下是使用观察者模式的方式更新UI何数据（UserManager响应用户的登录与logout状态而这里则响应UserManager里面信息的更新而更新）
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each login change redraws the header and the row visibility and sets the click listeners
        // again.
        UserManager.getInstance().attach(loginStateInterface = new LoginStateInterface() {
            @Override
            public void update(boolean loginState) {
                initHeadView(loginState);
                initSettingItemView(loginState);
                initClickEvent();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the observer registered in onAttach, so login changes no longer drive this
        // fragment's views; the field is then cleared.
        UserManager.getInstance().detach(loginStateInterface);
        loginStateInterface = null;
    }

    /**
     * When logged in, shows the avatar as a circle and the nickname, and hides the subtitle. An
     * empty URL or name leaves the previous image or text in place, and null user info returns
     * before any view is touched. When logged out, shows the default avatar, the login string as
     * the name, and the subtitle.
     */
    private void initHeadView(boolean logined) {
        if (logined) {
            ThirdPlatformUser infoBean = UserManager.getInstance().getInfoData();
            if (infoBean == null) {
                return;
            }
            String headerUrl = infoBean.getHeadPortrait();
            String userName = infoBean.getNickname();

            if (!TextUtils.isEmpty(headerUrl)) {
                mImageLoader.loadImage(getContext(), ImageConfigImpl.builder()
                        .url(headerUrl)
                        .imageView(mHeaderIv)
                        .isCircle(true)
                        .build());
            }

            if (!TextUtils.isEmpty(userName)) {
                mUserNameTv.setText(userName);
            }
            subtitle.setVisibility(View.GONE);
        } else {
            mHeaderIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_default));
            mUserNameTv.setText(getString(R.string.login));
            subtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the cache size text from the presenter. Shows the logout and delete-account rows
     * and their dividers only when logged in, and sets the logout label to login_out or login to
     * match. The update row and its divider are hidden only for the application sub-version tested
     * below.
     */
    private void initSettingItemView(boolean isLogin) {
        tvCache.setText(mPresenter.getCache());
        if (isLogin) {
            mSettingExitRL.setVisibility(View.VISIBLE);
            mSettingExitDivider.setVisibility(View.VISIBLE);
        } else {
            mSettingExitRL.setVisibility(View.GONE);
            mSettingExitDivider.setVisibility(View.GONE);
        }
        mSettingExitTv.setText(isLogin ? R.string.login_out : R.string.login);
        if (isLogin) {
            mSettingDeleteUserRL.setVisibility(View.VISIBLE);
            mSettingDeleteUserDivider.setVisibility(View.VISIBLE);
        } else {
            mSettingDeleteUserRL.setVisibility(View.GONE);
            mSettingDeleteUserDivider.setVisibility(View.GONE);
        }
        if (!GoingNewsApplication.getApplication().isSubVersionForGoogle()) {
            mSettingUpdateRL.setVisibility(View.VISIBLE);
            mSettingUpdateDivider.setVisibility(View.VISIBLE);
        } else {
            mSettingUpdateRL.setVisibility(View.GONE);
            mSettingUpdateDivider.setVisibility(View.GONE);
        }

        UserManager.getInstance().getInfoData();
    }

    /**
     * Points all fifteen rows at this fragment's onClick. Running it again on a login change just
     * sets the same listener once more.
     */
    private void initClickEvent() {
        mLayoutHead.setOnClickListener(this);
        restArea.setOnClickListener(this);
        mSettingMsgRL.setOnClickListener(this);
        mSettingThemeRL.setOnClickListener(this);
        mSettingExitRL.setOnClickListener(this);
        mSettingSelectLangRL.setOnClickListener(this);
        mFavRl.setOnClickListener(this);
        mSettingClearRL.setOnClickListener(this);
        mSettingDeleteUserRL.setOnClickListener(this);
        mSettingUpdateRL.setOnClickListener(this);
        mSettingAboutRL.setOnClickListener(this);
        mSettingSettingRL.setOnClickListener(this);
        mSettingInviteRL.setOnClickListener(this);
        mSettingReporterRL.setOnClickListener(this);
        mSettingGuestRL.setOnClickListener(this);
    }

    @Override
    public MinePresenter obtainPresenter() {
        mAppComponent = ArtUtils.obtainAppComponentFromContext(getContext());
        mImageLoader = mAppComponent.imageLoader();
        return new MinePresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message msg) {
        // Cache done: shows the OK message, reloads the cache size, and passes the presenter a new
        // Message so it can hide the dialog later. Hide: hides the activity's message dialog.
        // Update info: acts only when the host is MainActivity and obj is an UpdateInfo. An empty
        // APK URL gets a "newest version" dialog, and any other URL goes to showInstallDialog.
        Preconditions.checkNotNull(msg);
        switch (msg.what) {
            case MSG_CLEAR_CACHE_COMPLETE://清除缓存完成
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).getMsgDialog().showOK(R.string.clear_over);
                    tvCache.setText(mPresenter.getCache());
                    mPresenter.delayHideMsgDialog(Message.obtain(this));
                }
                break;
            case MSG_WHAT_HIDE_DIALOG:
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).getMsgDialog().hide();
                }
                break;
            case MSG_WHAT_GET_UPGRADE_INFO:
                // 响应和处理接口接口业务的数据(更新等)
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (msg.obj instanceof UpdateInfo) {
                        UpdateInfo info = (UpdateInfo) msg.obj;
                        if (info == null || TextUtils.isEmpty(info.getApkUrl())) {
                            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), false);
                            dialog.setContent(R.string.apk_version_newest);
                            dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            dialog.setOnCancelListener(null, null);
                            dialog.show();
                        } else {
                            activity.showInstallDialog(info, false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // While the language list is open, any click other than the language row only closes the
        // list and is consumed. For example, tapping the favorites row with the list open
        // collapses the list and does not open favorites.
        if(v.getId() != R.id.setting_lang_rl && mSettingLangList.getVisibility() == View.VISIBLE){
            //收起列表
            mSettingLangList.setVisibility(View.GONE);
            selectLangArrowRotateRight();
            return;
        }
        switch (v.getId()) {
            case R.id.layout_head:
                // 未登录跳转登录页面
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(getActivity());
                }
                break;
            case R.id.setting_msg_rl:  //我的消息
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(getActivity());
                    return;
                }
                showMyMessageActivity();
                break;
            case R.id.setting_theme_rl:
                showThemeSwitchActivity();
                break;
            case R.id.setting_exit_rl:  //退出登录
                // Logout is refused while the room engine reports a floating window. The message
                // is shown and then dismissed after 1000 ms.
                if (RoomEngineManager.sharedInstance().getRoomStore().isInFloatWindow()) {
                    getMsgDialog().showOK(R.string.tuiroomkit_in_float_window, true);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMsgDialog().dismiss();
                        }
                    }, 1000L);
                    return;
                }
                // If any prompt held in the shared dialog field is still showing, the tap is
                // ignored.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                if (getActivity() != null) {
                    if (UserManager.getInstance().isLogin()) {
                        dialog = new ConfirmDialog(getActivity(), false);
                        dialog.setTitle(R.string.login_out_ask);
                        dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming signs out in this order: MainActivity.logout when
                                // that is the host, then UserManager.logout, then the TUILogin
                                // session, whose success or error is ignored.
                                FragmentActivity activity = getActivity();
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).logout();
                                }
                                UserManager.getInstance().logout();

                                TUILogin.logout(new TUICallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {

                                    }
                                });
                            }
                        });
                        dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.show();
                    } else {
                        ActivityUtils.showLoginActivity(getActivity());
                    }
                }
                break;
            case R.id.setting_lang_rl:  //切换语言
                // When the list is hidden, it is rebuilt from the stored language before being
                // shown, and the arrow turns down. A tap while it is open hides it and turns the
                // arrow back.
                if (mSettingLangList.getVisibility() == View.GONE){
                    initChooseLanguageList();
                    mSettingLangList.setVisibility(View.VISIBLE);
                    selectLangArrowRotateDown();
                    return;
                }
                mSettingLangList.setVisibility(View.GONE);
                selectLangArrowRotateRight();
                break;
            case R.id.setting_fav_rl:
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(getActivity());
                    return;
                }
                showMyFavActivity();
                break;
            case R.id.setting_clear_rl:
                // Confirming shows a non-cancelable waiting message and hands the presenter a
                // Message for this fragment. The MSG_CLEAR_CACHE_COMPLETE branch of handleMessage
                // is where the OK message and the new cache size are shown.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                if (getActivity() != null) {
                    dialog = new ConfirmDialog(getActivity(), false);
                    dialog.setTitle(R.string.clear_cache_ask);
                    dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) getActivity()).getMsgDialog().showWaiting(R.string.clearing, false);
                            mPresenter.clearCache(Message.obtain(MineFragment.this));
                        }
                    });
                    dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                }
                break;

            case R.id.setting_reporter_rl:
                ActivityUtils.showReportRecorderActivity(getContext());
                break;

            case R.id.setting_delete_user_rl:
                // Same floating-window refusal as logout, checked before the shared-dialog guard.
                if (RoomEngineManager.sharedInstance().getRoomStore().isInFloatWindow()) {
                    getMsgDialog().showOK(R.string.tuiroomkit_in_float_window, true);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMsgDialog().dismiss();
                        }
                    }, 1000L);
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                if (getActivity() != null) {
                    // Deletion is left to the presenter's deleteUser with a Message for this
                    // fragment; nothing local changes on confirm.
                    dialog = new ConfirmDialog(getActivity(), false);
                    dialog.setTitle(R.string.delete_user_info);
                    dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = Message.obtain(MineFragment.this);
                            mPresenter.deleteUser(msg);
                        }
                    });
                    dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.setting_update_rl:
                // 获取版本信息，并前往升级
                Message msg = Message.obtain(this);
                mPresenter.requestAppConfigInfo(msg);
                break;
            case R.id.setting_invite_rl:  //邀请注册
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.setting_about_rl:
                // 跳转至关于我们
                ActivityUtils.showAboutUSWebView(getContext());
                break;
            case R.id.setting_setting_rl:
                // 跳转至设置
                ActivityUtils.showSettingActivity(getContext());
                break;
            case R.id.setting_guest_rl:
                // 跳转至加入访谈房间
                ActivityUtils.showJoinInterviewRoomActivity(getContext());
                break;
            default:
                break;
        }
    }

    //选择语言的箭头向下
    private void selectLangArrowRotateDown(){
        // The pivot sits at the arrow's center, so it turns in place. 90 degrees points it down
        // while the list is open, and selectLangArrowRotateRight sets 0 to point it right again.
        mSettingSelectLangArrow.setPivotX(mSettingSelectLangArrow.getWidth() / 2);
        mSettingSelectLangArrow.setPivotY(mSettingSelectLangArrow.getHeight() / 2);
        mSettingSelectLangArrow.setRotation(90);
    }

    private void selectLangArrowRotateRight(){
        mSettingSelectLangArrow.setPivotX(mSettingSelectLangArrow.getWidth() / 2);
        mSettingSelectLangArrow.setPivotY(mSettingSelectLangArrow.getHeight() / 2);
        mSettingSelectLangArrow.setRotation(0);
    }

    /**
     * 跳转至切换主题页面
     */
    private void showThemeSwitchActivity() {
        // If the config carries an important-event theme whose isForce is 1 and an activity is
        // present, a plain info dialog says the theme is forced and switching is blocked; with a
        // prompt already showing, nothing happens. Otherwise ThemeSwitchActivity opens, including
        // when the config, its theme or the activity is null.
        AppConfigInfo appConfigInfo = GoingNewsApplication.getApplication().getAppConfigInfo();
        if (appConfigInfo != null && appConfigInfo.getImportantEventTheme() != null) {
            // AppConfigInfo实体类的theme字段不为空，且isForce==1，提示不能跳转
            if (getActivity() != null && appConfigInfo.getImportantEventTheme().getIsForce() == 1) {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new ConfirmDialog(getActivity(), false);
                dialog.setContent(R.string.force_theme);
                dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setOnCancelListener(null, null);
                dialog.show();
                return;
            }
        }
        // 正常跳转至切换主题Activity
        Intent intent = new Intent();
        intent.setClass(getContext(), ThemeSwitchActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转至我的收藏页面
     */
    private void showMyFavActivity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MyCollectionActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转至我的消息页面
     */
    private void showMyMessageActivity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MyMessageActivity.class);
        startActivity(intent);
    }

    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 权限已全部授予时跳转登录页，否则申请权限
     */
    private void startWithCheckPermissions() {
        if (!Tool.perms().isGranted(permissions)) {
            Tool.log().d("no some permissions , do request!");
            String permsTip = getString(R.string.app_name) + getString(R.string.permission_request_tip); //权限使用说明
            Tool.perms().request(this, permsTip, 1000, permissions);
        } else {
            ActivityUtils.showLoginActivity(getActivity());
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Any grant delivered through EasyPermissions opens the login screen, whatever the request
        // code or the list of granted permissions.
        ActivityUtils.showLoginActivity(getActivity());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onGetLocation() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result on to EasyPermissions is what makes its onPermissionsGranted and
        // onPermissionsDenied callbacks fire for this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限的回调方法,forward result to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // 选择语言弹层可见时收起
    public void hideSelectLanguageDialog(){
        // The null check lets callers use this before the views are bound. Nothing happens when
        // the list is already hidden.
        if(mSettingLangList != null && mSettingLangList.getVisibility() == View.VISIBLE){
            mSettingLangList.setVisibility(View.GONE);
            selectLangArrowRotateRight();
        }
    }

    public void deleteUser() {
        // Account deletion on the host side is delegated to MainActivity; with any other host this
        // does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).deleteUser();
        }
    }
}
