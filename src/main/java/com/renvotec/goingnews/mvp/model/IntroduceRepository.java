/*
 * Holds a repository manager from its constructor yet makes no network calls, so onDestroy has
 * nothing to clean up.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class IntroduceRepository implements IModel {
    private IRepositoryManager mManager;

    public IntroduceRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    @Override
    public void onDestroy() {

    }
}
