/*
 * Carries three user-account requests to the server: a third-party platform login, an email login
 * and the registration of a push token. Each method serialises its argument with Gson into a UTF-8
 * JSON body and calls a Retrofit service proxy taken from the repository manager. Any reply whose
 * code is not 200 becomes an error carrying the server's message.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.UserService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginInfo;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginRequest;
import com.renvotec.goingnews.mvp.model.entity.umengpush.PushToken;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginRepository implements IModel {
    private IRepositoryManager mManager;

    public LoginRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    /**
     * Emits only the data part of the reply, so the caller no longer sees the code and message
     * once the 200 check passes. A null data part makes Observable.just fail, and the stream
     * errors.
     */
    public Observable<ThirdPlatformUser> login(ThirdPlatformUser thirdPlatformUser) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(thirdPlatformUser);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(UserService.class).login(body).flatMap(new Function<BaseResponse<ThirdPlatformUser>, ObservableSource<ThirdPlatformUser>>() {
            @Override
            public ObservableSource<ThirdPlatformUser> apply(BaseResponse<ThirdPlatformUser> thirdPlatformUserBaseResponse) throws Exception {
                if (thirdPlatformUserBaseResponse.getCode() != 200) {
                    throw new RuntimeException(thirdPlatformUserBaseResponse.getMessage());
                }
                return Observable.just(thirdPlatformUserBaseResponse.getData());
            }
        });
    }

    /**
     * Emits the whole BaseResponse rather than its data, so callers read the login info through
     * getData and can still see the message of a successful reply.
     */
    public Observable<BaseResponse<EmailLoginInfo>> emailLogin(EmailLoginRequest emailLoginRequest) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(emailLoginRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(UserService.class).emailLogin(body).flatMap(new Function<BaseResponse<EmailLoginInfo>, ObservableSource<BaseResponse<EmailLoginInfo>>>() {
            @Override
            public ObservableSource<BaseResponse<EmailLoginInfo>> apply(BaseResponse<EmailLoginInfo> emailLoginInfoBaseResponse) throws Exception {
                if (emailLoginInfoBaseResponse.getCode() != 200) {
                    throw new RuntimeException(emailLoginInfoBaseResponse.getMessage());
                }
                return Observable.just(emailLoginInfoBaseResponse);
            }
        });
    }

    /**
     * Goes through CommonService rather than UserService, and on success the reply is passed on
     * whole.
     */
    public Observable<BaseResponse> addPushToken(PushToken pushToken) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(pushToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(CommonService.class).addPushToken(body).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                // Failure surfaces as onError with the server's message, and the token is not
                // retried here.
                if (baseResponse.getCode() != 200) {
                    throw new RuntimeException(baseResponse.getMessage());
                }
                return Observable.just(baseResponse);
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
