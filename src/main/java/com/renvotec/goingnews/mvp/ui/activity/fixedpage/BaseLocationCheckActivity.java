/*
 * Checks, on each resume, whether the device location needed for region-limited content can be
 * read, and shows a bottom failure bar when it cannot. The bar is rebuilt inside the article
 * layout. The check only proceeds when the intent's dashboard extra marks the content as
 * regionally limited, and it runs permission, then location service, then address lookup. A first
 * failure triggers the system permission request or a settings dialog, and later failures show the
 * bar, held back by a one-day or seven-day snooze kept in SPUtils. Permission results and the
 * settings return (request code 112) both re-enter the chain. A non-empty country code is stored
 * on the application, and the subclass is then told through onGetLocation.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.LocationPermissionType;
import com.renvotec.goingnews.app.utils.LocationUtils;
import com.renvotec.goingnews.mvp.ui.widget.BottomConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.CustomDialogInterface;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.kobais.common.tools.PermissionTool;

import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.SPUtils;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Subclass layouts provide the article_main_layout container. Without it, initUI builds no bar and
 * runs no check.
 */
public abstract class BaseLocationCheckActivity<P extends IPresenter> extends BaseActivity<P>
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Rebuilt on every resume. showLocationFailedDialog reads it, so it must have been created by
     * initUI first.
     */
    private RelativeLayout locationFailedLayout;
    private RelativeLayout mEmptyDataLayout;
    /**
     * Both fine and coarse location are checked together with isGranted, and requested together
     * when missing.
     */
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    protected BottomConfirmDialog bottomConfirmDialog;
    /**
     * Set by showLocationFailedDialog. It decides whether the bar's settings button opens the
     * location-service settings or the app permission settings.
     */
    LocationPermissionType mLPType = LocationPermissionType.LOCATION_PERMISSION;

    @Override
    protected void onResume() {
        super.onResume();
        initUI();
    }

    private void initUI() {
        mEmptyDataLayout = (RelativeLayout) findViewById(R.id.empty_data);
        ViewGroup articleLayout = findViewById(R.id.article_main_layout);
        if (articleLayout != null) {
            // Removing the previous bar first keeps repeated resumes from stacking several bars in
            // the layout.
            if (locationFailedLayout != null) {
                articleLayout.removeView(locationFailedLayout);
            }
            // Inflated without a parent, so its size and placement come only from the params built
            // below.
            locationFailedLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.location_get_failed_layout, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtils.dpToPixel(this, 110));
            // -1 is the value RelativeLayout treats as true for a rule.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);//添加到父容器底部
            articleLayout.addView(locationFailedLayout, params);
            final TextView checkTop = (TextView) locationFailedLayout.findViewById(R.id.location_check_top);
            locationFailedLayout.setPadding(0, 0, 0, DeviceUtils.dpToPixel(this, 20));
            locationFailedLayout.setVisibility(View.GONE);
            // The empty listener consumes taps on the bar so that they do not reach the views
            // underneath it.
            locationFailedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            TextView closeView = locationFailedLayout.findViewById(R.id.location_failed_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行关闭locationFailedLayout
                    if (locationFailedLayout != null) {
                        locationFailedLayout.setVisibility(View.GONE);
                    }
                    // checkTop is visible when the user has ticked the seven-day option via
                    // checkLayout. The seven-day branch does not restamp the show time, so its
                    // window counts from the last time the bar was shown. The one-day branch
                    // stamps the close time.
                    if (checkTop.getVisibility() == View.VISIBLE) {
                        //7天内不再显示 需要记录状态
                        SPUtils.setLocationSettingIgnore7Day(true);
                        SPUtils.setLocationSettingIgnoreDay(false);
                    } else {
                        SPUtils.setLocationSettingIgnore7Day(false);
                        //1天内不再显示
                        SPUtils.setLocationSettingIgnoreDay(true);
                        SPUtils.setLocationSettingShowTime(System.currentTimeMillis());
                    }
                }
            });

            TextView settingsView = locationFailedLayout.findViewById(R.id.location_failed_setting);
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至系统设置界面
                    if (locationFailedLayout != null) {
                        locationFailedLayout.setVisibility(View.GONE);
                    }
                    // Unlike close, this button only records or clears the seven-day snooze. It
                    // leaves the one-day flag as it was.
                    if (checkTop.getVisibility() == View.VISIBLE) {
                        //7天内不再显示 需要记录状态
                        SPUtils.setLocationSettingIgnore7Day(true);
                    } else {
                        SPUtils.setLocationSettingIgnore7Day(false);
                    }
                    // Only the location-service case uses request code 112, so only that path
                    // returns into onActivityResult for a recheck.
                    if (mLPType == LocationPermissionType.LOCATION_SERVICE) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 112);
                    } else if (mLPType == LocationPermissionType.LOCATION_PERMISSION) {
                        PermissionTool.init(BaseLocationCheckActivity.this).toPermissionSettings();
                    }

                }
            });

            RelativeLayout checkLayout = (RelativeLayout) locationFailedLayout.findViewById(R.id.location_check_layout);
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the seven-day option. Its visibility is read later by the close and
                    // settings buttons.
                    if (checkTop.getVisibility() != View.VISIBLE) {
                        checkTop.setVisibility(View.VISIBLE);
                    } else {
                        checkTop.setVisibility(View.GONE);
                    }
                }
            });

            // The check runs at the end of every resume, after the bar exists, because its failure
            // paths show that bar.
            checkLocationPermission();
        }

    }

    private void checkLocationPermission() {
        Intent it = getIntent();
        if (it != null) {
            HeaderDashboard headerDashboard
                    = (HeaderDashboard) it.getSerializableExtra("intent_home_head_sub_dashboard_article");
            // Each link is null-checked, so an intent without this extra, or without a body, skips
            // the location check entirely.
            if (headerDashboard != null && headerDashboard.getIntentExtra() != null && headerDashboard.getIntentExtra().getBody() != null) {
                //获取IsRegionalLimits 如果判断为1再进行下一步操作
                if (headerDashboard.getIntentExtra().getBody().getIsRegionalLimits() == 1) {
                    if (!Tool.perms().isGranted(permissions)) {
                        // deny location permission
                        //  --- 尚未提示过时申请权限, 否则显示定位失败提示
                        if (!SPUtils.getLocationServiceShow()) {
                            SPUtils.setLocationServiceShow(true);
                            String tip = this.getString(R.string.location_permission_request_tip);
                            // Request code 1000. The outcome arrives through
                            // onRequestPermissionsResult, which hands it to EasyPermissions.
                            Tool.perms().request(this, tip, 1000, permissions);
                        } else {
                            showLocationFailedDialog(LocationPermissionType.LOCATION_PERMISSION);
                        }
                    } else {
                        // accept location permission
                        //  --- check if location service is on
                        checkIfLocationServiceOn();
                    }
                }

            }
        }
    }

    private void checkIfLocationServiceOn() {
        boolean locationOn = Tool.perms().isLocationServiceOn();
        if (!locationOn) {
            // The same one-time flag as the permission prompt: the settings dialog appears at most
            // once, and later failures show the bar.
            if (!SPUtils.getLocationServiceShow()) {
                SPUtils.setLocationServiceShow(true);
                showGotoLocationSettingDialog(null, this, 112);
            } else {
                showLocationFailedDialog(LocationPermissionType.LOCATION_SERVICE);
            }
        } else {
            // location service is on
            //  --- get location info
            getLocationInfo();
        }
    }

    /**
     * Returns early while a dialog is showing, so repeated calls never stack dialogs. On confirm,
     * it opens the system location settings with the given request code.
     */
    public void showGotoLocationSettingDialog(final Object fromObject, final Object targetObject, final int requestCode) {
        if (bottomConfirmDialog != null && bottomConfirmDialog.isShowing()) {
            return;
        }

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
                BaseLocationCheckActivity.this.startActivityForResult(intent, requestCode);
                if (bottomConfirmDialog != null && bottomConfirmDialog.isShowing()) {
                    bottomConfirmDialog.dismiss();
                    // Clearing the reference lets the next call build a fresh dialog instead of
                    // reusing a dismissed one.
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
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Registers the address callback from a new worker thread. On which thread the callback later
     * runs is decided by LocationUtils.
     */
    private void getLocationInfo() {
            Timber.e("weather== getLocationInfo");
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    LocationUtils.getInstance(getContext()).setAddressCallback(new LocationUtils.AddressCallback() {
                        @Override
                        public void onGetAddress(Address address) {
                            Timber.e("weather=="+address.getLocality()+ "country:"+address.getCountryName() + " -- country code:" +address.getCountryCode());
                            // Only a non-empty country code counts as success. Otherwise nothing
                            // is stored and onGetLocation is not called.
                            if (!TextUtils.isEmpty(address.getCountryCode())) {//获取成功
                                GoingNewsApplication.getApplication().setLocation(address.getCountryCode());
                                BaseLocationCheckActivity.this.onGetLocation();
                            }

                        }

                        @Override
                        public void onGetLocation(double lat, double lng) {

                        }
                    });

                }
            }.start();

    }

    /**
     * 获取到国家码后重新刷新
     */
    public abstract void onGetLocation();

    /**
     * Sets the tip text for the failure type, then applies the snooze rules. The seven-day flag is
     * checked before the one-day flag. For example, with the seven-day flag set and a last show
     * time T, a call at T plus 3 days leaves the bar hidden. A call at T plus 8 days exceeds
     * 604,800,000 ms, shows the bar, clears the flag and restamps the time.
     */
    public void showLocationFailedDialog(LocationPermissionType failedType) {
        long lastShowTime = SPUtils.getLocationSettingShowTime();
        long curLong = System.currentTimeMillis();

        mLPType = failedType;
        TextView tipView = (TextView) locationFailedLayout.findViewById(R.id.location_failed_tip_tv);
        if (mLPType == LocationPermissionType.LOCATION_PERMISSION) {
            tipView.setText(R.string.location_failed_tip);
        } else if (mLPType == LocationPermissionType.LOCATION_SERVICE) {
            tipView.setText(R.string.location_service_failed_tip);
        }

        if (SPUtils.getLocationSettingIgnore7Day()) {
            if (curLong - lastShowTime > 7 * 86400000) {
                locationFailedLayout.setVisibility(View.VISIBLE);
                SPUtils.setLocationSettingIgnore7Day(false);
                SPUtils.setLocationSettingShowTime(curLong);
            }
        } else if (SPUtils.getLocationSettingIgnoreDay()) {
            // The one-day case works the same way against 86,400,000 ms, measured from the time
            // stamped when the bar was closed.
            if (curLong - lastShowTime > 86400000) {
                locationFailedLayout.setVisibility(View.VISIBLE);
                SPUtils.setLocationSettingIgnoreDay(false);
                SPUtils.setLocationSettingShowTime(curLong);
            }
        } else {
            // With no snooze, the bar is shown and the show time stamped.
            locationFailedLayout.setVisibility(View.VISIBLE);
            SPUtils.setLocationSettingShowTime(curLong);
        }
    }

    /**
     * Toggles the empty_data view found by initUI, so it can only be used after the first resume.
     */
    public void onEmptyData(boolean visible) {
        if (visible) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.e("weather== onActivityResult");
        //from goto location setting
        if (requestCode == 112) {

            boolean serviceOn = Tool.perms().isLocationServiceOn();

            if (!serviceOn) {
                showLocationFailedDialog(LocationPermissionType.LOCATION_SERVICE);
            } else {
                //开启location服务,需要重新走一次流程
                getLocationInfo();

            }
        }
    }

    /**
     * Clears the stored country code when the location service is off or either permission is
     * missing. This keeps a previously stored code from being used while location is unavailable.
     */
    protected void requestArticleList(boolean isLocationSelect) {
        //定位服务未开启或无定位权限时清除国家码
        boolean locationOn = Tool.perms().isLocationServiceOn();
        if(!locationOn){
            GoingNewsApplication.getApplication().setLocation(null);
        } else {
            boolean isGranted = Tool.perms().isGranted(permissions);
            if (!isGranted) {
                GoingNewsApplication.getApplication().setLocation(null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Once permission is granted, the chain continues with the location-service check, just as if
     * the permission had already been held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        //允许定位权限, 开始检查定位是否开启
        checkIfLocationServiceOn();
    }

    /**
     * Nothing happens here. Because the one-time flag is already set, the next resume shows the
     * bar instead of asking again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }
}
