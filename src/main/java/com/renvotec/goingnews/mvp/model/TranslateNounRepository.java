/*
 * Looks up translation terms for an input string and a given source through the home service, and
 * emits the list taken from the response envelope. Only a 200 code lets the list through; any
 * other code becomes an error carrying the server message.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateNounData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class TranslateNounRepository implements IModel {

    private IRepositoryManager mManager;

    public TranslateNounRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {}

    /**
     * source and input are passed to the service as they are. The result is one emitted List per
     * response, or an error.
     */
    public Observable<List<TranslateNounData>> getTranslateNounData(int id, String source, String input, boolean isEvictCache){
        return mManager
                .createRetrofitService(HomeService.class)
                .getTranslateNounData(source,input)
                .flatMap(new Function<BaseResponse<List<TranslateNounData>>, ObservableSource<List<TranslateNounData>>>() {
                    @Override
                    public ObservableSource<List<TranslateNounData>> apply(BaseResponse<List<TranslateNounData>> listBaseResponse) throws Exception {
                        // A non-200 code throws, so flatMap ends the stream with onError. A 200
                        // response with null data also fails, because RxJava's Observable.just
                        // rejects null.
                        if (listBaseResponse.getCode() !=200){
                            throw new RuntimeException(listBaseResponse.getMessage());
                        }
                        return Observable.just(listBaseResponse.getData());
                    }
                });
    }
}
