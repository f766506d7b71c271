/*
 * Drives password reset by email through UserService: one method requests a validation code and
 * the other submits the reset. Each serializes its request with Gson into a UTF-8 JSON body and
 * emits the whole reply when the business code is 200. Any other code is thrown inside flatMap and
 * reaches the subscriber as onError with the server message. The two methods share no state, so no
 * call order is enforced here.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.UserService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailResetPwdRequest;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailValidCode;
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
 * ModuleName     忘记密码Model
 */
public class ForgetPwdRepository implements IModel {

    /**
     * Framework-supplied manager and the only field; each method asks it for a UserService proxy.
     */
    private IRepositoryManager mManager;

    public ForgetPwdRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    /**
     * 发送邮箱验证码
     */
    public Observable<BaseResponse> sendMailValidCode(EmailValidCode validCode) {
        String jsonStr = new Gson().toJson(validCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // Uses the same UserService.sendValidCode call as the sign-up repository; the
        // EmailValidCode object is the only input that varies.
        return mManager.createRetrofitService(UserService.class).sendValidCode(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse response) throws Exception {
                        // A failing code ends the stream here, so the subscriber sees the server
                        // message in onError rather than a response object.
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response);
                    }
                });

    }

    /**
     * 重置密码
     */
    public Observable<BaseResponse> emailResetPwd(EmailResetPwdRequest request) {
        String jsonStr = new Gson().toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // Posts the reset request with the same body encoding and code check, passing the full
        // response on success.
        return mManager.createRetrofitService(UserService.class).emailResetPwd(requestBody)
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
     * Nothing to release; no subscriptions or resources are held.
     */
    @Override
    public void onDestroy() {

    }
}
