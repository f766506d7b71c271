/*
 * Holds the repository manager for the offline cached article screen but defines no data methods,
 * and its onDestroy releases nothing.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * Offline Caching Article Repository
 **/
public class OfflineCachedArticleRepository implements IModel{


    private IRepositoryManager mManager;

    public OfflineCachedArticleRepository(IRepositoryManager manager) {
        this.mManager = manager;

    }

    @Override
    public void onDestroy() {

    }
}
