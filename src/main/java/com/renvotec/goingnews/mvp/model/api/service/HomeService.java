/*
 * Declares the Retrofit calls behind the home area: upgrade checks, offline reading, article and
 * video feeds, search, collections, messages, content interaction, interview records, popups, VIP
 * messages and the VIP video-call queue. Every call sends the appMark header, and the three
 * interaction POSTs also add the Accept header. Each response is a BaseResponse envelope, whose
 * code repositories such as VipWaitingRepository compare with Api.RequestSuccess before they use
 * the data.
 */
package com.renvotec.goingnews.mvp.model.api.service;

import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommentData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.PopMessage;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateData;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateNounData;
import com.renvotec.goingnews.mvp.model.entity.tv.TvData;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordData;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordDetailData;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageData;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.renvotec.goingnews.mvp.model.entity.vip.VipPageParams;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueueData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HomeService {

    /**
     * Takes the same channel, system and version codes as the base-frame config call, sent as int
     * query values under a path relative to the base URL.
     */
    @Headers(NetSetting.HEADER_API_APPMARK)
    @GET("omnimedia-app-appconfig/appConfig/getUpgradeVersion")
    Observable<BaseResponse<UpdateInfo>> getUpgradeVersion(@Query("channelCode") int channelCode, @Query("sysCode") int sysCode, @Query("versionsCode") int versionsCode);

    /**
     * Returns the offline-reading categories for one language. HomeCache declares a matching
     * provider that stores this list keyed by language.
     */
    @Headers(NetSetting.HEADER_API_APPMARK)
    @GET("omnimedia-app-appconfig/articleList/getOffLineType")
    Observable<BaseResponse<List<OfflineDashboardInfo>>> getOfflineDashboardData(@Query("language") String language);

    /**
     * limit and typeId travel as text query values, so the caller formats any number itself.
     */
    @Headers(NetSetting.HEADER_API_APPMARK)
    @GET("omnimedia-app-appconfig/articleList/getOffLineArticle")
    Observable<BaseResponse<List<ArticleInfo>>> getOfflineArticleData(@Query("limit") String limit, @Query("typeId") String typeId);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET
    Observable<BaseResponse<ArticleData>> getArticleList(@Url String urlStr, @QueryMap Map<String, Object> requestParams);

    /**
     * Combines a caller-supplied address with fixed language and typeId parameters. The noun
     * lookup below uses the same pattern with a single code parameter.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET
    Observable<BaseResponse<TranslateData>> getTranslateData(@Url String urlStr, @Query("language") String language, @Query("typeId") String typeId);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET
    Observable<BaseResponse<List<TranslateNounData>>> getTranslateNounData(@Url String urlStr, @Query("code") String code);

    /**
     * Fixed path with free-form query map. The article and short-video variants return the same
     * ArticleData page shape, so one parser serves both.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/articleList/getArticlePinterestByAppointId")
    Observable<BaseResponse<ArticleData>> getArticlePinterestByAppointId(@QueryMap Map<String, Object> requestMap);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/articleList/getShortVideoPinterestByAppointId")
    Observable<BaseResponse<ArticleData>> getShortVideoPinterestByAppointId(@QueryMap Map<String, Object> requestMap);

    /**
     * Paging values are strings, and Retrofit URL-encodes each query value, so a keyword with
     * spaces or non-ASCII text is sent encoded.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/articleList/searchArticleByKeyword")
    Observable<BaseResponse<ArticleData>> getSearchResultList(@Query("page") String page, @Query("limit") String limit, @Query("keyword") String keyword, @Query("language") String language);

    /**
     * Collections are filtered by contentType and messages by language. Both use the same page and
     * limit strings and return the shared ArticleData page.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/articleList/getCollectListByContentType")
    Observable<BaseResponse<ArticleData>> getMyCollectionList(@Query("page") String page, @Query("limit") String limit, @Query("contentType") String contentType);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/articleList/getMyMessages")
    Observable<BaseResponse<ArticleData>> getMyMessageList(@Query("page") String page, @Query("limit") String limit, @Query("language") String language);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET
    Observable<BaseResponse<TvData>> getTvInfoDetail(@Url String urlStr, @QueryMap Map<String, Object> requestParams);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET
    Observable<BaseResponse<ArticleInfo>> getMagazineDetail(@Url String urlStr, @QueryMap Map<String, Object> requestParams);

    /**
     * Album lookup has no parameters apart from the URL, so any query string must already be
     * inside urlStr.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET
    Observable<BaseResponse<ArticleInfo>> getAlbumList(@Url String urlStr);

    /**
     * The three interaction POSTs send a caller-built body and declare an Object payload, so
     * callers rely only on the code and message.
     */
    @Headers({NetSetting.HEADER_API_APPMARK,NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/contentInteractive/addCollect")
    Observable<BaseResponse<Object>> doCollectEvent(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK,NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/contentInteractive/addComments")
    Observable<BaseResponse<Object>> doCommentsEvent(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK,NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/contentInteractive/addPraise")
    Observable<BaseResponse<Object>> doPraiseEvent(@Body RequestBody body);

    /**
     * contentType and sourcesId together identify one item. The comment query below uses the same
     * pair, paged by page and limit.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/contentDetail/getInteractionById")
    Observable<BaseResponse<InteractionData>> getArticleInteractionData(@Query("contentType") String contentType, @Query("sourcesId") String sourcesId);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-universal/contentInteractive/queryUserComments")
    Observable<BaseResponse<ArticleCommentData>> getUserComments(@Query("page") String page, @Query("limit") String limit, @Query("contentType") String contentType, @Query("sourcesId") String sourcesId);

    /**
     * Interview-record calls list the records by user and fetch a detail by room id, while the
     * POSTs join, create and end a record, each with a caller-built body.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("online-customer-service/app/interviewRecord/getInterviewRecordList")
    Observable<BaseResponse<ReporterRecordData>> getReporterRecordList(@Query("page") String page, @Query("limit") String limit, @Query("userId") String userId);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/articleDetail/getinterviewRecordByRoomId")
    Observable<BaseResponse<ReporterRecordDetailData>> getReporterRecordDetailData(@Query("roomId") String roomId);

    /**
     * A raw BaseResponse leaves the data untyped here, so callers read only the code and message.
     * Creating a record is the only call in this group that returns record info.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @POST("online-customer-service/app/interviewRecord/joinInterviewRecord")
    Observable<BaseResponse> joinInterviewRecord(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @POST("online-customer-service/app/interviewRecord/createInterviewRecord")
    Observable<BaseResponse<ReporterRecordInfo>> createInterviewRecord(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @POST("online-customer-service/app/interviewRecord/endInterviewRecord")
    Observable<BaseResponse> exitInterviewRecord(@Body RequestBody body);

    /**
     * Popup messages depend only on the language value.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("omnimedia-app-appconfig/appConfig/getPopupMessages")
    Observable<BaseResponse<List<PopMessage>>> getPopMessageList(@Query("language") String language);

    /**
     * The VIP message list is paged per customer and language. The detail calls choose an endpoint
     * by message kind: the base kind is keyed by id and the others by msgId.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("online-customer-service/app/msg")
    Observable<BaseResponse<VipMessageData>> getMyVipMessageList(@Query("customerId") String customerId,@Query("page") String page, @Query("limit") String limit, @Query("language") String language);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("online-customer-service/app/msg/baseMsg")
    Observable<BaseResponse<VipMessageInfo>> getMyVipBaseMessageDetail(@Query("id") String id);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("online-customer-service/app/msg/articleSharingMsg")
    Observable<BaseResponse<VipMessageInfo>> getMyVipShareArticleDetail(@Query("msgId") String msgId);

    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("online-customer-service/app/msg/estimateMsg")
    Observable<BaseResponse<VipMessageInfo>> getMyVipEstimateMessageDetail(@Query("msgId") String msgId);

    /**
     * Saving an estimate message uses PUT with a caller-built body, and the response carries the
     * message info.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @PUT("online-customer-service/app/msg/saveEstimateMsg")
    Observable<BaseResponse<VipMessageInfo>> saveMyVipEstimateMessage(@Body RequestBody body);

    /**
     * Queue page parameters depend only on language.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("online-customer-service/app/videoCall/getConsultPageParams")
    Observable<BaseResponse<VipPageParams>> getVipQueuePageParams(@Query("language") String language);

    /**
     * Queue position lookup used by VipWaitingRepository.getVipQueueData, which turns a
     * non-success code into an error.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @GET("online-customer-service/app/videoCall/lineNum")
    Observable<BaseResponse<VipQueueData>> getVipQueueNumData(@Query("customerId") String customerId);

    /**
     * Cancel is a PUT that carries customerId as a query parameter rather than a body.
     * VipWaitingRepository hands the envelope back to its callers untyped.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @PUT("online-customer-service/app/videoCall/cancel")
    Observable<BaseResponse<VipQueueData>> cancelVipQueue(@Query("customerId") String customerId);

    /**
     * Applying for the queue posts a caller-built body. The raw envelope gives callers only a code
     * and message to check.
     */
    @Headers({NetSetting.HEADER_API_APPMARK})
    @POST("online-customer-service/app/videoCall/apply")
    Observable<BaseResponse> vipQueryApply(@Body RequestBody body);

}
