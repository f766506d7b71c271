/*
 * Stores the injected repository manager without using it for any request, and onDestroy has
 * nothing to release.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class ImageDetailRepository implements IModel {
    private IRepositoryManager mManager;

    public ImageDetailRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    @Override
    public void onDestroy() {

    }
}
