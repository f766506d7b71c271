/*
 * Fetches the list of weather cities in the language stored by LanguageKeeper and passes it to the
 * change-city screen, showing a loading view while the request runs.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.ChangeWeatherCityRepository;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherCityData;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ChangeWeatherCityActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class ChangeWeatherCityPresenter extends BasePresenter<ChangeWeatherCityRepository> {
    private RxErrorHandler mErrorHandler;

    public ChangeWeatherCityPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ChangeWeatherCityRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * The Message target must be a ChangeWeatherCityActivity; it is cast at once and used for the
     * language lookup and for delivering the result.
     */
    public void requestWeatherCityData(Message message) {
        ChangeWeatherCityActivity changeWeatherCityActivity = (ChangeWeatherCityActivity)message.getTarget();

        // Language ID mapping: "1" Italian, "2" Chinese, "3" English, "4" German, "5" French; any
        // other value, including null, keeps the Chinese default. For example, ID "4" sends
        // "German" to the repository.
        String langName = "Chinese";
        if ("1".equals(LanguageKeeper.getLanguageID(changeWeatherCityActivity))) {
            langName = "Italian";
        }else if ("2".equals(LanguageKeeper.getLanguageID(changeWeatherCityActivity))) {
            langName = "Chinese";
        }else if ("3".equals(LanguageKeeper.getLanguageID(changeWeatherCityActivity))) {
            langName = "English";
        }else if ("4".equals(LanguageKeeper.getLanguageID(changeWeatherCityActivity))) {
            langName = "German";
        }else if ("5".equals(LanguageKeeper.getLanguageID(changeWeatherCityActivity))) {
            langName = "French";
        }

        // Retries a failed request up to 3 times, 2 seconds apart. Loading is shown once at
        // subscription, then hidden and the Message recycled in doFinally, whether the call
        // succeeds or fails.
        mModel.getWeatherCityData(langName)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    message.getTarget().showLoading();
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.getTarget().hideLoading();
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<List<WeatherCityData>>(mErrorHandler) {
                    @Override
                    public void onNext(List<WeatherCityData> weatherCityDataList) {
                        changeWeatherCityActivity.updateUI(weatherCityDataList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failures go only to the shared error handler; the screen receives no
                        // updateUI call.
                        super.onError(t);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the handler reference after base teardown.
        this.mErrorHandler = null;
    }
}
