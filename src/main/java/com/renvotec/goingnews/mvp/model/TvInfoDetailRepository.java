/*
 * Loads TV detail data for an article through the home service and reports tracking events through
 * the common service. The detail request follows a refresh-and-paging pattern. A successful
 * refresh keeps the server timestamp on this instance, and later non-refresh requests send it as
 * "timePoint". The tracking call turns its event into JSON with Gson and posts it as the request
 * body. Every response passes a 200-code check that turns other codes into errors.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.tv.TvData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TvInfoDetailRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Server timestamp from the latest successful detail refresh; it is read only when
     * isEvictCache is false.
     */
    private String timePoint;

    public TvInfoDetailRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {}

    /**
     * articleId selects the item and paramsMap carries the query parameters. On the paging path,
     * that map also receives "timePoint".
     */
    public Observable<TvData> getTvInfoDetail(int id, String articleId, Map<String,Object> paramsMap, boolean isEvictCache){
        if (isEvictCache){
            return mManager
                    .createRetrofitService(HomeService.class)
                    .getTvInfoDetail(articleId,paramsMap)
                    .flatMap(new Function<BaseResponse<TvData>, ObservableSource<TvData>>() {
                        @Override
                        public ObservableSource<TvData> apply(BaseResponse<TvData> tvDataBaseResponse) throws Exception {
                            if (tvDataBaseResponse.getCode() != 200){
                                throw new RuntimeException(tvDataBaseResponse.getMessage());
                            }
                            if (isEvictCache){
                                // Saved only after the 200 check passes, so a failed refresh
                                // leaves the previous timestamp in place.
                                timePoint = tvDataBaseResponse.getTimestamp();
                            }
                            return Observable.just(tvDataBaseResponse.getData());
                        }
                    });
        }else {
            if (timePoint!=null){
                // Added before the request is built, so it is part of the parameters sent. If no
                // refresh has succeeded yet, the map is sent as given.
                paramsMap.put("timePoint",timePoint);
            }
            return mManager
                    .createRetrofitService(HomeService.class)
                    .getTvInfoDetail(articleId,paramsMap)
                    .flatMap(new Function<BaseResponse<TvData>, ObservableSource<TvData>>() {
                        @Override
                        public ObservableSource<TvData> apply(BaseResponse<TvData> tvDataBaseResponse) throws Exception {
                            if (tvDataBaseResponse.getCode() != 200){
                                throw new RuntimeException(tvDataBaseResponse.getMessage());
                            }
                            return Observable.just(tvDataBaseResponse.getData());
                        }
                    });
        }
    }

    /**
     * Emits the whole response envelope rather than a data field, so callers see the code and
     * message of a successful report.
     */
    public Observable<BaseResponse> dataBuriedPoint(BuriedPoint buriedPoint){
        // Declares the body as JSON in UTF-8 to match the Gson output built on the next lines.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String buriedPointString = new Gson().toJson(buriedPoint);
        RequestBody requestBody = RequestBody.create(mediaType,buriedPointString);
        return mManager
                .createRetrofitService(CommonService.class)
                .dataBuriedPoint(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        // A non-200 code raises an error with the server message; a 200 response
                        // is re-emitted unchanged.
                        if (baseResponse.getCode() !=200){
                            throw new RuntimeException(baseResponse.getMessage());
                        }
                        return Observable.just(baseResponse);
                    }
                });
    }
}
