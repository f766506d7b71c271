/*
 * Builds its repository from the app component and keeps the shared error handler until destroy;
 * it defines no requests of its own.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.SettingRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class SettingPresenter extends BasePresenter<SettingRepository> {
    private RxErrorHandler mErrorHandler;

    public SettingPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(SettingRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped after the base class cleanup so no reference to the handler outlives the
        // presenter.
        this.mErrorHandler = null;
    }
}
