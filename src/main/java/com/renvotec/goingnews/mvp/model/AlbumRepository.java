/*
 * Wraps the album screen's server calls: loading the album list, posting praise and collect
 * events, and reading one article's interaction figures, each through HomeService taken from the
 * repository manager. Every method chains a flatMap onto the Retrofit Observable that checks the
 * reply's business code. A code other than 200 becomes onError carrying the server message, while
 * a 200 reply is passed on either whole or as its data payload.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * ModuleName     专辑Model
 */
public class AlbumRepository implements IModel {

    /**
     * Framework-supplied manager; each method asks it for the HomeService proxy on every call
     * instead of keeping one.
     */
    private IRepositoryManager mManager;

    private String timePoint;


    public AlbumRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    public Observable<ArticleInfo> getAlbumList(String usertoken) {
        return mManager.createRetrofitService(HomeService.class).getAlbumList(usertoken)
                .flatMap(new Function<BaseResponse<ArticleInfo>, ObservableSource<ArticleInfo>>() {
                    @Override
                    public ObservableSource<ArticleInfo> apply(@NonNull BaseResponse<ArticleInfo> response) throws Exception {
                        // A reply can arrive with a successful HTTP status yet carry a failing
                        // business code, so that code is checked here; throwing inside flatMap
                        // ends the stream, e.g. a code of 401 reaches the subscriber in onError
                        // and never in onNext.
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        // Emits only the payload; RxJava 2's just rejects null, so a 200 reply
                        // without data still ends in an error.
                        return Observable.just(response.getData());
                    }
                });
    }

    /**
     * Serialization happens as soon as this method runs, while the POST is sent only once the
     * returned Observable is subscribed, so changing data afterwards does not alter this body.
     */
    public Observable<BaseResponse> doPraiseEvent(PraiseEventData data) {
        String jsonStr = new Gson().toJson(data);
        // OkHttp encodes the string with the charset named in the media type, so the body goes out
        // as UTF-8 JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(HomeService.class).doPraiseEvent(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        // The whole response is passed on rather than its data, so the caller can
                        // still read its code and message.
                        return Observable.just(response);
                    }
                });
    }

    public Observable<BaseResponse> doCollectEvent(CollectEventData data) {
        String jsonStr = new Gson().toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(HomeService.class).doCollectEvent(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response);
                    }
                });
    }

    /**
     * Hands the token and article id to the service unchanged and emits only the InteractionData
     * of a 200 reply.
     */
    public Observable<InteractionData> getArticleInteractionData(String usertoken, String articleId) {
        return mManager.createRetrofitService(HomeService.class).getArticleInteractionData(usertoken,articleId)
                .flatMap(new Function<BaseResponse<InteractionData>, ObservableSource<InteractionData>>() {
                    @Override
                    public ObservableSource<InteractionData> apply(@NonNull BaseResponse<InteractionData> response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response.getData());
                    }
                });
    }

    @Override
    public void onDestroy() {

    }
}
