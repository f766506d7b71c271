/*
 * Lets the user pick one of six app themes from a three-column grid and applies the pick at once.
 * obtainPresenter creates the empty adapter, and initData later installs the toolbar and calls
 * initRecyclerView, which fills that adapter. A tap saves the theme's style id, sets it on the
 * application and restarts this screen, so the new theme is applied when the activity is created
 * again. The IView callbacks do little: loading is not shown, and messages are only checked and
 * ignored.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.theme.Theme;
import com.renvotec.goingnews.mvp.presenter.ThemeSwitchPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.ThemeSwitchAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.GridItemDecoration;
import com.kobais.common.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

public class ThemeSwitchActivity extends BaseActivity<ThemeSwitchPresenter> implements IView {

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToobar;

    @BindView(R.id.head_title)
    TextView title;

    /**
     * Created in obtainPresenter, not in initRecyclerView, and read there; it must exist before
     * initData runs.
     */
    private ThemeSwitchAdapter themeSwitchAdapter;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The theme is applied before the layout id is returned, so the inflated views use the
        // saved theme.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_theme_switch;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        this.attachBar(mToobar);

        this.enableHome(true);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // With 3 columns, the six themes below fill two rows.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(themeSwitchAdapter);
        // The transparent decoration adds 10dp of horizontal and 14dp of vertical spacing between
        // cells.
        mRecyclerView.addItemDecoration(GridItemDecoration.builder()
                .width(Tool.convert().dp2px(10.0F))
                .height(Tool.convert().dp2px(14.0F))
                .color(getResources().getColor(R.color.transparent))
                .build());

        List<Theme> themeList = new ArrayList<>();
        Theme theme = new Theme();
        // Each Theme holds a style resource id, a preview drawable and a name string. The id is
        // what gets saved and applied on click.
        theme.setId(R.style.AppTheme);
        theme.setImage(R.drawable.theme_example_red);
        theme.setName(R.string.theme_red);
        themeList.add(theme);

        theme = new Theme();
        theme.setId(R.style.AppTheme_Blue);
        theme.setImage(R.drawable.theme_example_blue);
        theme.setName(R.string.theme_blue);
        themeList.add(theme);

        theme = new Theme();
        theme.setId(R.style.AppTheme_Green);
        theme.setImage(R.drawable.theme_example_green);
        theme.setName(R.string.theme_green);
        themeList.add(theme);

        theme = new Theme();
        theme.setId(R.style.AppTheme_Purple);
        theme.setImage(R.drawable.theme_example_purple);
        theme.setName(R.string.theme_purple);
        themeList.add(theme);

        theme = new Theme();
        theme.setId(R.style.AppTheme_SimpleWhite);
        theme.setImage(R.drawable.theme_example_white);
        theme.setName(R.string.theme_simple_white);
        themeList.add(theme);

        theme = new Theme();
        theme.setId(R.style.AppTheme_ChinaRed);
        theme.setImage(R.drawable.theme_example_china_red);
        theme.setName(R.string.theme_simple_china_red);
        themeList.add(theme);

        // Installed before the data is added. The instanceof check makes taps on any item that is
        // not a Theme do nothing.
        themeSwitchAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {

                if (data instanceof Theme) {
                    Theme theme = (Theme) data;
                    ThemeUtil.saveChosenTheme(theme.getId());
                    // The id is saved first and then set on the application, so the restart in
                    // notifyThemeChanged reads the new theme in setTheme.
                    Tool.app().setTheme(theme.getId());
                    notifyThemeChanged();

                }
            }
        });

        // Items are added straight to the adapter's backing list, so notifyDataSetChanged is
        // needed for the grid to show them.
        themeSwitchAdapter.getInfos().addAll(themeList);
        themeSwitchAdapter.notifyDataSetChanged();

    }

    @Override
    public ThemeSwitchPresenter obtainPresenter() {
        // The adapter starts with an empty list and is filled later in initRecyclerView.
        themeSwitchAdapter = new ThemeSwitchAdapter(new ArrayList<>());
        return new ThemeSwitchPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message fails here before the snackbar is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // The switch has only a default branch, so every message is ignored.
        switch (message.what) {
            default:
                break;
        }
    }



    /**
     * A theme takes effect only when an activity is created, so a fresh copy of this screen is
     * started and the current one finished. The same fade is used for both the entering and the
     * leaving transition.
     */
    private void notifyThemeChanged() {
        Intent intent = new Intent(this, ThemeSwitchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.phoenix_fade_in, R.anim.phoenix_fade_in);
        finish();
    }

    /**
     * As on the settings screen, light status-bar icons are used only with the simple white theme.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * 显示home
     *
     * @param enable
     */
    protected void enableHome(boolean enable) {
        // getSupportActionBar is not null-checked, so this needs attachBar's setSupportActionBar
        // to have run first.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(enable);
        bar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes the screen, and other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar toolbar) {
        // Unlike the settings screen, the head title shows the activity's own title.
        if (title != null)
            title.setText(getTitle());

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

}
