/*
 * Builds its ThemeSwitchRepository through the app component's repository manager and keeps the
 * app's RxErrorHandler, dropping that reference in onDestroy after the base cleanup. It issues no
 * requests of its own.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.ThemeSwitchRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class ThemeSwitchPresenter extends BasePresenter<ThemeSwitchRepository> {
    private RxErrorHandler mErrorHandler;

    public ThemeSwitchPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ThemeSwitchRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
