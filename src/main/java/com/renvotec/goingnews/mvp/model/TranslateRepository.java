/*
 * Sends a text with its source and output settings to the home service's translate endpoint. It
 * emits the TranslateData unwrapped from the response envelope, or an error when the code is not
 * 200.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class TranslateRepository implements IModel {

    private IRepositoryManager mManager;

    public TranslateRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {}

    /**
     * source, input and output are handed to the service in that order. Each response yields a
     * single TranslateData item.
     */
    public Observable<TranslateData> getTranslateData(int id, String source, String input, String output, boolean isEvictCache){
        return mManager
                .createRetrofitService(HomeService.class)
                .getTranslateData(source,input,output)
                .flatMap(new Function<BaseResponse<TranslateData>, ObservableSource<TranslateData>>() {
                    @Override
                    public ObservableSource<TranslateData> apply(BaseResponse<TranslateData> translateDataBaseResponse) throws Exception {
                        // The server message becomes the exception text, so the subscriber's
                        // onError shows the server's reason rather than a generic failure.
                        if (translateDataBaseResponse.getCode() !=200){
                            throw new RuntimeException(translateDataBaseResponse.getMessage());
                        }
                        return Observable.just(translateDataBaseResponse.getData());
                    }
                });
    }
}
