/*
 * Base activity that adds app-update prompts and a location-settings prompt to its subclasses.
 * initVersion checks connectivity and the update URL, then performInstall shows either a forced
 * dialog, where any dismissal without confirming exits the app, or an optional dialog that a saved
 * "no prompt" choice can suppress. Confirming goes through startInstallService, which first needs
 * the unknown-source install permission and then the storage write permission before it starts
 * UpdateService with the APK URL. Download progress comes back as event-bus MessageWrap events on
 * UPDATE_ACTIVITY_EVENT_TAG and drives one static progress dialog. Returning from the
 * install-permission screen with RESULT_OK runs initVersion again with the application's stored
 * config.
 */
package com.renvotec.goingnews.mvp.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.service.UpdateService;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;
import com.renvotec.goingnews.mvp.ui.widget.BottomConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.CustomDialogInterface;
import com.renvotec.goingnews.mvp.ui.widget.MyProgressDialog;
import com.kobais.common.Tool;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.utils.SPUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public abstract class BaseAppUpdateActivity<P extends IPresenter> extends BaseActivity<P> {

    public static final String UPDATE_ACTIVITY_EVENT_TAG = "update_activity_event_tag";
    /**
     * Values of MessageWrap.getMessage() that onGetStickyUpdateEvent handles on
     * UPDATE_ACTIVITY_EVENT_TAG.
     */
    public static final int EVENT_BUS_UPDATE_SHOW_DIALOG = 2000;
    public static final int EVENT_BUS_UPDATE_DOWNLOAD_FAILED = 2001;
    public static final int EVENT_BUS_UPDATE_PROCESS = 2002;
    public static final int EVENT_BUS_UPDATE_ALREADY_DOWNLOAD = 2003;

    /**
     * Compared with UpdateInfo.getIsForce(); any value other than UPDATE_IS_FORCE gets the
     * optional dialog.
     */
    public static final int UPDATE_IS_NORMAL = 0;
    public static final int UPDATE_IS_FORCE = 1;
    /**
     * Static, so one progress dialog is shared across all instances; it is created only by the
     * EVENT_BUS_UPDATE_SHOW_DIALOG event.
     */
    private static MyProgressDialog pd1 = null;
    /**
     * Set by initVersion. When it is still null as an optional dialog opens, a default listener
     * that saves the "no prompt" choice is created and kept in this field for later dialogs.
     */
    DialogInterface.OnDismissListener mOnDismissListener;

    protected ConfirmDialog confirmDialog;
    protected BottomConfirmDialog bottomConfirmDialog;

    /**
     * Stored by showGotoLocationSettingDialog along with mTarget; neither field is read in this
     * class.
     */
    protected Object mLocationServcieParam;
    protected Object mTarget;
    public static final int REQUEST_WEATHER_LOCATION_SERVICE = 111;
    public static final int REQUEST_ARTICLE_LOCATION_SERVICE = 112;
    /**
     * Splits on '|' (escaped because the split takes a regex) and ends each piece with a newline,
     * so "a|b" becomes "a\nb\n". Null or empty content gives "".
     */
    private String splitUpdateString(String content) {
        String info = "";
        if (!TextUtils.isEmpty(content)) {
            String[] strings = content.split("\\|");
            if (strings != null && strings.length > 0) {
                for (int i = 0; i < strings.length; i++)
                    info += strings[i] + "\n";
            }
        }
        return info;
    }

    /**
     * True only when the application supports updates, updateInfo is not null, and the APK URL is
     * longer than 15 characters. A URL of exactly 15 characters returns false.
     */
    public boolean hasNewVersion(UpdateInfo updateInfo) {
        if (GoingNewsApplication.getApplication().supportUpdataVersion()) {
            if (updateInfo != null) {
                String apkUrl = updateInfo.getApkUrl();
                if (!TextUtils.isEmpty(apkUrl)) {
                    if (apkUrl.length() > 15)
                        return true;
                    else
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether an update dialog shows; when none shows, the listener never runs.
     */
    protected boolean initVersion(UpdateInfo mUpdateInfo, DialogInterface.OnDismissListener onDismissListener) {
        // The listener is stored only when an update is offered, so a later call with no update
        // leaves the earlier listener in place.
        if (CommonUtils.isConnect(this) && hasNewVersion(mUpdateInfo)) {
            mOnDismissListener = onDismissListener;
            performInstall(mUpdateInfo);
        }
        // Reads the dialog field directly, so it is false when showInstallDialog returned early
        // because of the ignore flag, and true if an earlier dialog is still open.
        return confirmDialog != null && confirmDialog.isShowing();
    }

    /**
     * 根据更新信息弹出安装提示框
     */
    public void performInstall(UpdateInfo updateInfo) {
        if (null == updateInfo) {
            return;
        }
        // performInstall always passes true, so a saved "no prompt" choice suppresses every
        // optional prompt but never a forced one.
        if (updateInfo.getIsForce() == UPDATE_IS_FORCE) {
            showForceInstallDialog(updateInfo);
        } else {
            showInstallDialog(updateInfo, true);
        }

    }

    /**
     * Tells a dismissal that follows "upgrade" apart from every other dismissal of the forced
     * dialog.
     */
    private boolean isUpApk = false;

    public void showForceInstallDialog(final UpdateInfo updateInfo) {
        String title = getString(R.string.Install_title1);
        String content = getString(R.string.Install_msg) + "\n" + splitUpdateString(updateInfo.getContent());
        confirmDialog = new ConfirmDialog(this, false);
        confirmDialog.setContent(content);
        confirmDialog.setOnConfirmListener(R.string.version_upgrde, new CustomDialogInterface.onConfirmListener() {
            @Override
            public void onClick(View view) {
                isUpApk = true;
                startInstallService(updateInfo.getApkUrl());
            }
        });
        // The cancel handler is empty, so leaving the forced dialog without confirming is handled
        // by the dismiss listener below, which exits the app.
        confirmDialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
            @Override
            public void onClick(View view) {
            }
        });
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isUpApk) {
                    // Reset so that the next dismissal of a forced dialog exits again unless the
                    // user confirms again.
                    isUpApk = false;
                } else {
                    CommonUtils.Exit(BaseAppUpdateActivity.this);
                }
            }
        });
    }

    public void showInstallDialog(final UpdateInfo updateInfo, final boolean bShowChecked) {
        if (bShowChecked) {
            // Returns before confirmDialog is reassigned, so the field may still hold an older
            // dialog.
            boolean supportLoc = SPUtils.getUpdateIgnore();
            if (supportLoc) {
                return;
            }
        }

        String title = getString(R.string.Install_title1);
        String content = getString(R.string.Install_msg) + "\n" + splitUpdateString(updateInfo.getContent());
        confirmDialog = new ConfirmDialog(this, false);
        if (bShowChecked)
            confirmDialog.showCheckBox(getString(R.string.no_prompt));
        confirmDialog.setContent(content);
        confirmDialog.setOnConfirmListener(R.string.version_upgrde, new CustomDialogInterface.onConfirmListener() {
            @Override
            public void onClick(View view) {
                startInstallService(updateInfo.getApkUrl());
            }
        });
        confirmDialog.setOnCancelListener(R.string.not_upgrade, new CustomDialogInterface.onCancelListener() {
            @Override
            public void onClick(View view) {
            }
        });
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
        // A listener supplied through initVersion is used as it is, so in that case the checkbox
        // choice is never saved.
        if (mOnDismissListener == null) {
            mOnDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (bShowChecked) {
                        // The checkbox state is read when the dialog closes, whichever button
                        // closed it.
                        if (confirmDialog.getCheckBoxChecked()) {
                            SPUtils.setUpdateIgnore(true);
                        }
                    }
                }
            };
        }

        confirmDialog.setOnDismissListener(mOnDismissListener);
    }

    public void showGotoLocationSettingDialog(final Object locationServcieParam, Object target, final int requestCode) {
        // Allows only one location dialog at a time; the parameters of a second call are dropped.
        if (bottomConfirmDialog != null && bottomConfirmDialog.isShowing()) {
            return;
        }
        mLocationServcieParam = locationServcieParam;
        mTarget = target;

        String title = getString(R.string.location_title);
        String content = getString(R.string.open_location_service);
        bottomConfirmDialog = new BottomConfirmDialog(this, false);
        bottomConfirmDialog.setTitle(title);
        bottomConfirmDialog.setContent(content);
        bottomConfirmDialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, requestCode);
                // The field is cleared after dismissal so the guard above lets a later call open a
                // new dialog.
                if (bottomConfirmDialog != null && bottomConfirmDialog.isShowing()) {
                    bottomConfirmDialog.dismiss();
                    bottomConfirmDialog = null;
                }
            }
        });
        bottomConfirmDialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
            @Override
            public void onClick(View view) {
            }
        });
        bottomConfirmDialog.setCanceledOnTouchOutside(false);
        bottomConfirmDialog.show();
        bottomConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
            }
        });
    }

    public void dismissUpdateConfirmDialog() {
        // Clearing the field makes initVersion return false afterwards.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    private void startInstallService(String updateUrl) {
        if (!hasInstallPermission()) {//先获取是否有安装未知来源应用的权限
            requestInstallPermission(updateUrl);//跳转设置页让用户手动打开
            return;
        }

        // The service starts only once both permissions are in place; otherwise the user is asked
        // for storage access with request code 1001.
        if (Tool.perms().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(this, UpdateService.class);
            intent.putExtra("apkUrl", updateUrl);
            startService(intent);
        } else {
            Tool.perms().request(this, getString(R.string.permission_write_tip_for_install), 1001, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private boolean hasInstallPermission() {
        // canRequestPackageInstalls exists from API 26. Older versions have no per-app install
        // toggle, so they are treated as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    private void requestInstallPermission(String updateUrl) {
        Uri packageURI = Uri.parse("package:" + Tool.app().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // 10086 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and only for 10086. initVersion then runs again with the
        // stored config and the kept dismiss listener, so the update dialog reappears for the user
        // to confirm.
        switch (resultCode){
            case RESULT_OK:
                if(requestCode == 10086){
                    AppConfigInfo appConfigInfo = GoingNewsApplication.getApplication().getAppConfigInfo();
                    if(appConfigInfo != null){
                        initVersion(appConfigInfo.getUpdateInfo(), mOnDismissListener );
                    }
                }
                break;

        }
    }

    @Subscriber(tag = UPDATE_ACTIVITY_EVENT_TAG, mode = ThreadMode.MAIN)
    public void onGetStickyUpdateEvent(MessageWrap messageWrap) {
        if (messageWrap == null) {
            return;
        }
        switch (messageWrap.getMessage()) {
            case EVENT_BUS_UPDATE_PROCESS: {
                // Progress is applied only when the parameter is an Integer; any other type is
                // ignored.
                if (messageWrap.getParam() instanceof Integer) {
                    pd1.setProgress((int) messageWrap.getParam());
                }
                break;
            }
            case EVENT_BUS_UPDATE_DOWNLOAD_FAILED: {
                pd1.cancel();
                break;
            }
            case EVENT_BUS_UPDATE_SHOW_DIALOG: { //打开进度条Dialog
                // Each SHOW event creates a new dialog and replaces the static reference without
                // closing the previous one.
                pd1 = new MyProgressDialog(this);
                pd1.setCancelable(true);
                pd1.setCanceledOnTouchOutside(false);
                pd1.show();
                break;
            }
            case EVENT_BUS_UPDATE_ALREADY_DOWNLOAD: {//下载完成，关闭进度条
                if (pd1!=null) {
                    pd1.cancel();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
