/*
 * Provides the network calls behind the reporter record detail screen: a lookup of one record's
 * details by id, and a JSON post of a buried-point analytics event. Both calls go through Retrofit
 * services from the injected repository manager and follow one rule. A BaseResponse whose code is
 * not 200 is turned into a RuntimeException with the server message, so subscribers see it in
 * onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordDetailData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 描述：记者端记录详情
 */
public class ReporterRecordDetailRepository implements IModel {
    private IRepositoryManager mManager;

    public ReporterRecordDetailRepository(IRepositoryManager manager) {
        mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Passes recordId straight to HomeService; on success it emits only the data payload, so the
     * envelope's code and message never reach onNext.
     */
    public Observable<ReporterRecordDetailData> getReporterRecordDetail(String recordId) {
        return mManager.createRetrofitService(HomeService.class).getReporterRecordDetailData(recordId).flatMap(new Function<BaseResponse<ReporterRecordDetailData>,
                ObservableSource<ReporterRecordDetailData>>() {
            @Override
            public ObservableSource<ReporterRecordDetailData> apply(BaseResponse<ReporterRecordDetailData> reporterRecordDetailDataBaseResponse) throws Exception {
                // Throwing inside flatMap is what turns a server-side failure into an error on the
                // returned Observable.
                if (reporterRecordDetailDataBaseResponse.getCode() != 200) {
                    throw new RuntimeException(reporterRecordDetailDataBaseResponse.getMessage());
                }
                return Observable.just(reporterRecordDetailDataBaseResponse.getData());
            }
        });
    }

    /**
     * Serializes the BuriedPoint event with Gson into a UTF-8 JSON body and sends it via
     * CommonService rather than HomeService; it emits the full envelope on success.
     */
    public Observable<BaseResponse> dataBuriedPoint(BuriedPoint buriedPoint) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(buriedPoint);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(CommonService.class)
                .dataBuriedPoint(requestBody).flatMap(new Function<BaseResponse,
                        ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.getCode() != 200) {
                            throw new RuntimeException(baseResponse.getMessage());
                        }
                        return Observable.just(baseResponse);
                    }
                });
    }
}
