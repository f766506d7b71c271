/*
 * Sends an email login request to UserService as a UTF-8 JSON body built by Gson and passes the
 * reply on whole, so the caller reads the login info from its data. A business code other than 200
 * is raised as a RuntimeException with the server message and arrives in onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.UserService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginInfo;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginRequest;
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
 * ModuleName     邮箱登录Model
 */
public class EmailLoginRepository implements IModel {

    private IRepositoryManager mManager;

    public EmailLoginRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    /**
     * 邮箱登录
     */
    public Observable<BaseResponse<EmailLoginInfo>> emailLogin(EmailLoginRequest request) {
        // The request is serialized when the method runs; the login call itself is made only on
        // subscription.
        String jsonStr = new Gson().toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // The full BaseResponse is emitted rather than only its data, which keeps the code and
        // message available alongside the EmailLoginInfo.
        return mManager.createRetrofitService(UserService.class).emailLogin(requestBody)
                .flatMap(new Function<BaseResponse<EmailLoginInfo>, ObservableSource<BaseResponse<EmailLoginInfo>>>() {
                    @Override
                    public ObservableSource<BaseResponse<EmailLoginInfo>> apply(@NonNull BaseResponse<EmailLoginInfo> response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response);
                    }
                });

    }

    /**
     * Nothing to release; the only state is the manager reference.
     */
    @Override
    public void onDestroy() {

    }
}
