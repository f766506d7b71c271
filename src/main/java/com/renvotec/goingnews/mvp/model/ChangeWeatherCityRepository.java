/*
 * Loads the full list of weather cities from CommonService using the address the caller passes.
 * The list is emitted from a reply whose business code is 200, and any other code reaches the
 * subscriber as onError carrying the server message.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherCityData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * ModuleName     天气城市Model
 */
public class ChangeWeatherCityRepository implements IModel {

    private IRepositoryManager mManager;

    public ChangeWeatherCityRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    /**
     * 获取所有城市
     */
    public Observable<List<WeatherCityData>> getWeatherCityData(String weatherUrl) {
        // weatherUrl is handed to the service as given, and nothing is requested until the
        // returned Observable is subscribed.
        return mManager.createRetrofitService(CommonService.class).getWeatherCity(weatherUrl)
                .flatMap(new Function<BaseResponse<List<WeatherCityData>>, ObservableSource<List<WeatherCityData>>>() {
                    @Override
                    public ObservableSource<List<WeatherCityData>> apply(@NonNull BaseResponse<List<WeatherCityData>> response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        // The whole list is emitted as a single item; a null list fails the stream
                        // because RxJava 2's just rejects null.
                        return Observable.just(response.getData());
                    }
                });
    }

    @Override
    public void onDestroy() {

    }
}
