/*
 * Keeps the repository manager it is given but exposes no requests, and its onDestroy body is
 * empty.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class InviteRepository implements IModel {
    private IRepositoryManager mManager;

    public InviteRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    @Override
    public void onDestroy() {

    }
}
