/*
 * Builds the app introduction presenter: the repository comes from the AppComponent's repository
 * manager, the error handler is kept from construction, and it is set to null once the base
 * onDestroy has run.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.IntroduceRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * ================================================
 * Description: APP介绍
 */

public class IntroducePresenter extends BasePresenter<IntroduceRepository> {

    private RxErrorHandler mErrorHandler;

    public IntroducePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(IntroduceRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
