/*
 * Keeps the repository manager for an online-translation screen but issues no requests and has
 * nothing to release on destroy.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class TranslateOnlineRepository implements IModel {

    private IRepositoryManager mManager;

    public TranslateOnlineRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {

    }
}
