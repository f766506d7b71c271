/*
 * Handles email sign-up against UserService: one method asks the server to send a validation code,
 * the other submits the registration. Both serialize their request object with Gson into a UTF-8
 * JSON body and emit the whole reply on success. Both turn any business code other than 200 into
 * onError carrying the server message. They share no state, so the class itself enforces no order
 * between them.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.UserService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailRegRequest;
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
 * ModuleName     邮件登录注册Model
 */
public class EmailRegRepository implements IModel {

    /**
     * The only field; each call obtains a fresh UserService proxy through it.
     */
    private IRepositoryManager mManager;

    public EmailRegRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    /**
     * 发送邮箱验证码
     */
    public Observable<BaseResponse> sendMailValidCode(EmailValidCode validCode) {
        // The JSON is produced immediately, and the request goes out only when the returned
        // Observable is subscribed.
        String jsonStr = new Gson().toJson(validCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(UserService.class).sendValidCode(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse response) throws Exception {
                        // A rejected request, such as one with a code of 400, never reaches
                        // onNext; the server message becomes the exception text.
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response);
                    }
                });

    }

    /**
     * 邮箱注册
     */
    public Observable<BaseResponse> emailReg(EmailRegRequest request) {
        String jsonStr = new Gson().toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // Submits the registration with the same encoding and code check, emitting the full
        // response so its message stays readable.
        return mManager.createRetrofitService(UserService.class).emailReg(requestBody)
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
     * Nothing to release; the repository holds only the manager reference.
     */
    @Override
    public void onDestroy() {

    }
}
