/*
 * Backs a magazine article screen: it posts praise and collect events, loads interaction data for
 * one article, and loads magazine detail. All four calls go through HomeService and emit only
 * after the reply's code matches 200; any other code becomes a RuntimeException with the server's
 * message. Detail loading keeps a refresh-then-follow-up rule: a refresh stores the reply's
 * timestamp in timePoint, and later non-refresh detail calls add it to params. The event posts
 * share no state and can run in any order.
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
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MagazineRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Null until the first refresh reply of getMagazineDetail is processed, then replaced by each
     * later one.
     */
    private String timePoint;

    public MagazineRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(praiseEventData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(HomeService.class).doPraiseEvent(body).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                if (baseResponse.getCode() != 200) {
                    throw new RuntimeException(baseResponse.getMessage());
                }
                return Observable.just(baseResponse);
            }
        });
    }

    /**
     * Same shape as doPraiseEvent: the reply is passed on whole so callers can read its message.
     */
    public Observable<BaseResponse> doCollectEvent(CollectEventData collectEventData) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(collectEventData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(HomeService.class).doCollectEvent(body).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                if (baseResponse.getCode() != 200) {
                    throw new RuntimeException(baseResponse.getMessage());
                }
                return Observable.just(baseResponse);
            }
        });
    }

    /**
     * Topic and aid go to the service as given, with no body. The data part of a 200 reply is
     * emitted, and a null data part errors through Observable.just.
     */
    public Observable<InteractionData> getArticleInteractionData(String topic, String aid) {
        return mManager.createRetrofitService(HomeService.class).getArticleInteractionData(topic, aid).flatMap(new Function<BaseResponse<InteractionData>, ObservableSource<InteractionData>>() {
            @Override
            public ObservableSource<InteractionData> apply(BaseResponse<InteractionData> interactionDataBaseResponse) throws Exception {
                if (interactionDataBaseResponse.getCode() != 200) {
                    throw new RuntimeException(interactionDataBaseResponse.getMessage());
                }
                return Observable.just(interactionDataBaseResponse.getData());
            }
        });
    }

    /**
     * The stored timestamp belongs to whichever article was last refreshed, so a follow-up call
     * for a different aId sends that article's timePoint.
     */
    public Observable<ArticleInfo> getMagazineDetail(int index, String aId, Map<String, Object> params, final boolean isEvictCache) {
        // A refresh stores the server timestamp; later requests send it back as "timePoint".
        if (isEvictCache) {
            return mManager.createRetrofitService(HomeService.class).getMagazineDetail(aId, params).flatMap(new Function<BaseResponse<ArticleInfo>, ObservableSource<ArticleInfo>>() {
                @Override
                public ObservableSource<ArticleInfo> apply(BaseResponse<ArticleInfo> articleInfo) throws Exception {
                    if (articleInfo.getCode() != 200) {
                        throw new RuntimeException(articleInfo.getMessage());
                    }
                    if (isEvictCache) {
                        // Runs when the reply arrives, not at call time, so a follow-up issued
                        // before this point sends no timePoint.
                        timePoint = articleInfo.getTimestamp();
                    }
                    return Observable.just(articleInfo.getData());
                }
            });
        } else {
            // params is modified in place before subscription, so the caller's map keeps timePoint
            // afterwards. With no finished refresh, nothing is added.
            if (timePoint != null) {
                params.put("timePoint", timePoint);
            }
            return mManager.createRetrofitService(HomeService.class).getMagazineDetail(aId, params).flatMap(new Function<BaseResponse<ArticleInfo>, ObservableSource<ArticleInfo>>() {
                @Override
                public ObservableSource<ArticleInfo> apply(BaseResponse<ArticleInfo> articleInfo) throws Exception {
                    if (articleInfo.getCode() != 200) {
                        throw new RuntimeException(articleInfo.getMessage());
                    }
                    return Observable.just(articleInfo.getData());
                }
            });
        }
    }

    /**
     * Nothing to release: the manager and timePoint are plain fields.
     */
    @Override
    public void onDestroy() {

    }
}
