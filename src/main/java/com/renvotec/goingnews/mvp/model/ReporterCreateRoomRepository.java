/*
 * Wraps two JSON calls for a reporter interview record: creating one, and leaving its room. Each
 * method serializes the given ReporterRecordInfo with Gson into a UTF-8 JSON request body. It
 * sends that body through the HomeService Retrofit interface obtained from the injected repository
 * manager. It then unwraps the BaseResponse envelope, and any code other than 200 becomes an error
 * on the returned Observable.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReporterCreateRoomRepository implements IModel {
    /**
     * Source of Retrofit service proxies; set once in the constructor and used by both request
     * methods.
     */
    private IRepositoryManager mManager;

    public ReporterCreateRoomRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Emits the record taken from the response's data field once the server answers with code 200;
     * the caller's object is only read for serialization.
     */
    public Observable<ReporterRecordInfo> createInterviewRecord(ReporterRecordInfo reporterRecordInfo) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(reporterRecordInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(HomeService.class)
                .createInterviewRecord(requestBody).flatMap(new Function<BaseResponse<ReporterRecordInfo>,
                        ObservableSource<ReporterRecordInfo>>() {
                    @Override
                    public ObservableSource<ReporterRecordInfo> apply(BaseResponse<ReporterRecordInfo> reporterRecordInfoBaseResponse) throws Exception {
                        // A non-200 code throws here, so flatMap ends the stream with onError
                        // carrying the server's message instead of emitting anything.
                        if (reporterRecordInfoBaseResponse.getCode() != 200) {
                            throw new RuntimeException(reporterRecordInfoBaseResponse.getMessage());
                        }
                        return Observable.just(reporterRecordInfoBaseResponse.getData());
                    }
                });
    }

    /**
     * Unlike createInterviewRecord, this emits the whole BaseResponse rather than its data, so
     * callers receive the envelope itself.
     */
    public Observable<BaseResponse> exitInterviewRoom(ReporterRecordInfo reporterRecordInfo) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(reporterRecordInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(HomeService.class)
                .exitInterviewRecord(requestBody).flatMap(new Function<BaseResponse,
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
