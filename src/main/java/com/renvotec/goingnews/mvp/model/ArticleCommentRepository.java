/*
 * Fetches an article's comment list and interaction figures and posts praise, collect and comment
 * events, all through HomeService obtained from the repository manager. The three posting methods
 * serialize their event object with a fresh Gson into a UTF-8 JSON body and emit the whole
 * response. The two readers emit only the data payload. Every path runs the same check: a business
 * code other than 200 is thrown as a RuntimeException with the server message, so subscribers
 * receive it in onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommentData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.CommentsEventData;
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
 * ModuleName     文章评论Model
 */
public class ArticleCommentRepository implements IModel {

    /**
     * The only field; since nothing else is stored between calls, the methods can be called in any
     * order and any number of times.
     */
    private IRepositoryManager mManager;


    public ArticleCommentRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    public Observable<ArticleCommentData> getArticleCommentList(int articletype, String articleId, String articleChannelName
            , String usertoken, String accessToken, boolean isFirst) {
        // Passes articleId, the channel name, the user token and the access token to
        // getUserComments in the order its signature takes them, then unwraps the
        // ArticleCommentData from a 200 reply.
        return mManager.createRetrofitService(HomeService.class).getUserComments( articleId,
                articleChannelName, usertoken, accessToken)
                .flatMap(new Function<BaseResponse<ArticleCommentData>, ObservableSource<ArticleCommentData>>() {
                    @Override
                    public ObservableSource<ArticleCommentData> apply(@NonNull BaseResponse<ArticleCommentData> response) throws Exception {
                        // A reply with code 500 never reaches onNext; its message becomes the text
                        // of the exception the subscriber sees in onError.
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        // RxJava 2's just throws on a null item, so a successful reply without
                        // data still surfaces as an error rather than an empty emission.
                        return Observable.just(response.getData());
                    }
                });
    }

    /**
     * Reads the interaction data for one article; the token and id go to the service unchanged and
     * only the data of a 200 reply is emitted.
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

    public Observable<BaseResponse> doPraiseEvent(PraiseEventData data) {
        // A new Gson is built per call and the JSON is produced immediately, before any
        // subscription sends the request.
        String jsonStr = new Gson().toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(HomeService.class).doPraiseEvent(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        // Emits the full response so the caller keeps access to the server's code
                        // and message.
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
     * Posts a comment event with the same body encoding and code check as the praise and collect
     * calls, emitting the full response on success.
     */
    public Observable<BaseResponse> doCommentsEvent(CommentsEventData data) {
        String jsonStr = new Gson().toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(HomeService.class).doCommentsEvent(requestBody)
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
     * Nothing to release: the repository holds only the manager reference.
     */
    @Override
    public void onDestroy() {

    }
}
