/*
 * Fetches the reporter's record list for the record screen from HomeService and strips the
 * BaseResponse envelope. A code other than 200 becomes a RuntimeException carrying the server
 * message, delivered through the Observable's onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * 描述：记者端记录界面
 */
public class ReporterRecordRepository implements IModel {
    private IRepositoryManager mManager;

    public ReporterRecordRepository(IRepositoryManager manager) {
        mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The request is built from sortFieldName, keyword and sortDirection; the result is the
     * ReporterRecordData payload of a 200 response.
     */
    public Observable<ReporterRecordData> getReporterRecordList(int pageNo, String sortFieldName, String keyword, String sortDirection, boolean evictCache) {
        return mManager.createRetrofitService(HomeService.class).getReporterRecordList(sortFieldName, keyword, sortDirection).flatMap(new Function<BaseResponse<ReporterRecordData>,
                ObservableSource<ReporterRecordData>>() {
            @Override
            public ObservableSource<ReporterRecordData> apply(BaseResponse<ReporterRecordData> reporterRecordDataBaseResponse) throws Exception {
                if (reporterRecordDataBaseResponse.getCode() != 200) {
                    throw new RuntimeException(reporterRecordDataBaseResponse.getMessage());
                }
                return Observable.just(reporterRecordDataBaseResponse.getData());
            }
        });
    }
}
