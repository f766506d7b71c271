/*
 * Builds its repository from the app component and keeps the shared error handler, releasing it on
 * destroy; it defines no requests of its own.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.ScannerRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class ScannerPresenter extends BasePresenter<ScannerRepository> {
    private RxErrorHandler mErrorHandler;

    public ScannerPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ScannerRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }

}
