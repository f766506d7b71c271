/*
 * Builds the image detail presenter: it creates its repository from the AppComponent's repository
 * manager, keeps the app-wide error handler, and clears that handler after the base class's
 * onDestroy.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.ImageDetailRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * ================================================
 * Description: 图集明细
 */

public class ImageDetailPresenter extends BasePresenter<ImageDetailRepository> {

    private RxErrorHandler mErrorHandler;

    public ImageDetailPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ImageDetailRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
