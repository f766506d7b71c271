/*
 * Shows city names fetched through the presenter and returns the one the user taps. initData sets
 * up the toolbar and a list backed by mCities, then sends the city request. updateUI later
 * replaces the names and refreshes the adapter. A tap packs the chosen name and the widget
 * position the screen was started with into the result and finishes the activity.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherCityData;
import com.renvotec.goingnews.mvp.presenter.ChangeWeatherCityPresenter;
import com.kobais.common.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * City list of the weather widget, in the app's language. Picking a city returns result 200 with
 * "weather_city" and the "weather_widget_position" this screen was started with.
 */
public class ChangeWeatherCityActivity extends BaseActivity<ChangeWeatherCityPresenter> implements IView {
    /**
     * Set only when a city is picked. Leaving by back or the up arrow returns the activity's
     * default canceled result instead.
     */
    public static final int RESULT_CITY_CHOSEN = 200;

    /**
     * The adapter's backing list. It is cleared and refilled in place and never replaced, because
     * the ArrayAdapter was built on this same list instance.
     */
    private final List<String> mCities = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public int initView(Bundle savedInstanceState) {
        // The theme must be set before the returned layout is inflated.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_change_weather_city;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        attachBar(findViewById(R.id.toolbar));

        ListView listView = findViewById(R.id.weather_city_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCities);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // Reading by position matches the visible rows only because updateUI notifies the
            // adapter after every change to mCities.
            data.putExtra("weather_city", mCities.get(position));
            // The caller's position is passed back unchanged, and -1 if the caller sent none.
            data.putExtra("weather_widget_position", getIntent().getIntExtra("weather_widget_position", -1));
            setResult(RESULT_CITY_CHOSEN, data);
            finish();
        });

        // Message.obtain(this) makes this activity the message's target, which is how results from
        // the presenter can come back to this screen.
        mPresenter.requestWeatherCityData(Message.obtain(this));
    }

    public void updateUI(List<WeatherCityData> cityList) {
        // Null input leaves the list empty rather than keeping the old names.
        mCities.clear();
        if (cityList != null) {
            for (WeatherCityData city : cityList) {
                mCities.add(city.getName());
            }
        }
        // Needed because mCities was changed directly, not through the adapter's own add methods.
        mAdapter.notifyDataSetChanged();
    }

    protected void setTheme() {
        // Only the isSimpleWhile theme asks for a light status bar. The activity theme is applied
        // in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    public void attachBar(Toolbar toolbar) {
        TextView title = findViewById(R.id.head_title);
        title.setText(R.string.chooes_city_tip);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar's own title is hidden because the layout's head_title TextView shows it.
        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result, just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ChangeWeatherCityPresenter obtainPresenter() {
        return new ChangeWeatherCityPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
        getMsgDialog().showWaiting(R.string.loading, true);
    }

    @Override
    public void hideLoading() {
        getMsgDialog().dismiss();
    }

    @Override
    public void showMessage(String message) {
        // A null message throws here instead of showing an empty snackbar.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
    }
}
