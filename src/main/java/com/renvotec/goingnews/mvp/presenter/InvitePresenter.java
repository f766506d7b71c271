/*
 * Builds the invite sharing presenter: it creates its repository through the AppComponent, stores
 * the app-wide error handler, and nulls that handler after the base class's onDestroy.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.InviteRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * ================================================
 * Description: 邀请分享
 */

public class InvitePresenter extends BasePresenter<InviteRepository> {

    private RxErrorHandler mErrorHandler;

    public InvitePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(InviteRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
