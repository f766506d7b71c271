/*
 * Shows a full-screen barcode scanner under a toolbar with a back arrow. initView applies the
 * status bar style and theme and returns the layout. initData then uses the bound views: it
 * installs the toolbar and configures the ScannerView with its options and a completion listener.
 * The scanner follows the activity lifecycle, started in onResume and stopped in onPause. A
 * decoded result is only logged, and showMessage turns presenter messages into snackbars.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.presenter.ScannerPresenter;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.kobais.common.Tool;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

public class ScannerActivity extends BaseActivity<ScannerPresenter> implements IView{

    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;

    @BindView(R.id.scanner_view)
    ScannerView mScannerView;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Status bar styling and the theme are set here, before the returned layout is inflated,
        // so the inflated views pick up the selected theme.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_scanner;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // attachBar installs the toolbar as the support action bar; enableHome then reads that
        // action bar without a null check, so this order matters.
        attachBar(mToobar);
        enableHome(true);
        initScannerView();

    }

    @Override
    public void onResume() {
        //开始扫描
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        //关闭扫描器
        mScannerView.onPause();
        super.onPause();
    }

    private void initScannerView() {
        mScannerView.setScannerOptions(getScannerOptions());
        //设置扫描成功后监听
        mScannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                // Each successful decode writes the raw decoded text to the log under the
                // "scannerresult" tag.
                Tool.log().d("scannerresult", "result.getText()=" + rawResult.getText());
                rawResult.getText();
            }
        });
    }

    private ScannerOptions getScannerOptions() {
        // getDimension gives pixels for the current density, truncated to int here; the frame's
        // top margin adds 100 to it, e.g. a 72px status bar gives 172.
        int statuBarHeight = (int) getResources().getDimension(R.dimen.height_status_bar);
        int frameTopMargin = statuBarHeight+100;
        // Colors are ARGB ints: a partly transparent black mask outside the frame, and opaque
        // white frame corners and tip text.
        ScannerOptions.Builder scannerOptionsBuilder = new ScannerOptions.Builder()
                .setFrameOutsideColor(0x99000000)
                .setFrameCornerColor(0xFFFFFFFF)
                .setTipText(getString(R.string.scan_tip))
                .setFrameTopMargin(frameTopMargin)
                .setTipTextColor(0xFFFFFFFF);
        return scannerOptionsBuilder.build();
    }

    protected void setTheme(){
        if(ThemeUtil.isSimpleWhile()){//设置白色状态栏字体颜色
            Tool.barTool().setLightStatusBar(this,true);
        }
        // Calls the framework's setTheme(int) overload with the app's current theme resource; this
        // no-argument method is a separate overload.
        setTheme(ThemeUtil.getCurrentTheme());
    }
    /**
     * 启用home按钮
     *
     * @param enable true 或 false
     */
    protected void enableHome(boolean enable) {
        // getSupportActionBar() is used without a null check, so this must only be called once
        // attachBar has installed the toolbar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; every other
        // item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar thisBar) {
        // The activity title goes into the custom head_title view, and the action bar's own title
        // is hidden below so it is not shown twice.
        if(title!=null){
            title.setText(getTitle());
        }
        setSupportActionBar(thisBar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // enable the back button
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        // Replaces the default up indicator with the app's back drawable.
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    @Override
    public ScannerPresenter obtainPresenter() {
        return new ScannerPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        // A null message fails here at once instead of reaching the snackbar.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        int what = message.what;
    }


}
