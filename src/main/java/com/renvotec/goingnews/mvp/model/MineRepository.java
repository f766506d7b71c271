/*
 * Serves the account screen: it deletes the current user and checks for an app upgrade. Both
 * methods call a Retrofit service from the shared manager and unwrap the BaseResponse in flatMap.
 * On code 200 they emit its data, and on any other code they throw a RuntimeException carrying the
 * server message, which the subscriber receives as onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.api.service.UserService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class MineRepository implements IModel{
    private IRepositoryManager mManager;
    public MineRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * No user identifier is passed from here, so which account the request affects depends on the
     * service call itself.
     */
    public Observable<Object> deleteUser() {
        return mManager.createRetrofitService(UserService.class)
                .deleteUser()
                .flatMap(new Function<BaseResponse<Object>, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull BaseResponse<Object> objectBaseResponse) throws Exception {
                        if (objectBaseResponse.getCode() == 200) {
                            // Observable.just rejects null in RxJava 2, so a 200 reply with no
                            // data reaches the subscriber as a NullPointerException instead of a
                            // success.
                            return Observable.just(objectBaseResponse.getData());
                        }
                        throw new RuntimeException(objectBaseResponse.getMessage());
                    }
                });
    }

    /**
     * platform, versionNo and clientId are passed through unchanged, and the emitted UpdateInfo is
     * whatever the server sends back for that combination.
     */
    public Observable<UpdateInfo> getUpgradeVersion(int platform, int versionNo, int clientId) {
        return mManager.createRetrofitService(HomeService.class)
                .getUpgradeVersion(platform, versionNo, clientId)
                .flatMap(new Function<BaseResponse<UpdateInfo>, ObservableSource<UpdateInfo>>() {
                    @Override
                    public ObservableSource<UpdateInfo> apply(@NonNull BaseResponse<UpdateInfo> updateInfoBaseResponse) throws Exception {
                        if (updateInfoBaseResponse.getCode() == 200) {
                            return Observable.just(updateInfoBaseResponse.getData());
                        }
                        throw new RuntimeException(updateInfoBaseResponse.getMessage());
                    }
                });
    }
}
