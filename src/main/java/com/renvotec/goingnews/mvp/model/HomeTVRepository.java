/*
 * Keeps the repository manager passed in but defines no requests, and its onDestroy releases
 * nothing.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class HomeTVRepository implements IModel {
    private IRepositoryManager mManager;

    public HomeTVRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    @Override
    public void onDestroy() {

    }
}
