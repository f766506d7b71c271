/*
 * Reads the user's saved articles page by page and sends collect events to the server.
 * getMyCollectionList queries by user id, page number and page size. doCollectEvent serialises the
 * event with Gson and posts it as a JSON body. Both unwrap replies in flatMap: code 200 passes
 * through, and any other code throws a RuntimeException with the server message, so the subscriber
 * sees onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyCollectionRepository implements IModel {

    private IRepositoryManager mManager;

    public MyCollectionRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * userId, pageNo and pageSize go to the service as the strings given, with no numeric check
     * here, so a malformed page value is left for the server to reject.
     */
    public Observable<ArticleData> getMyCollectionList(int clientId,String userId,String pageNo, String pageSize,final boolean isEvictCache) {
        return mManager.createRetrofitService(HomeService.class)
                .getMyCollectionList(userId,pageNo, pageSize)
                .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                    @Override
                    public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> myCollectionListBaseResponse) throws Exception {
                        if (myCollectionListBaseResponse.getCode() == 200) {
                            // A null data field in a 200 reply fails here, because Observable.just
                            // rejects null, and it arrives as onError rather than as an empty
                            // page.
                            return Observable.just(myCollectionListBaseResponse.getData());
                        }
                        throw new RuntimeException(myCollectionListBaseResponse.getMessage());
                    }
                });
    }

    public Observable<BaseResponse> doCollectEvent(CollectEventData collectEventData){
        // The body is built from the whole event object and typed application/json with UTF-8.
        String jsonBody = new Gson().toJson(collectEventData);
        RequestBody body = RequestBody.
                create(MediaType.
                                parse("application/json; charset=utf-8"),
                        jsonBody);
        return mManager.createRetrofitService(HomeService.class).
                doCollectEvent(body).
                flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse baseResponse) throws Exception {
                        if (baseResponse.getCode() == 200) {
                            // The full BaseResponse is emitted instead of its data, so callers can
                            // read the code and message of a successful collect event.
                            return Observable.just(baseResponse);
                        }
                        throw new RuntimeException(baseResponse.getMessage());
                    }
                });
    }
}
