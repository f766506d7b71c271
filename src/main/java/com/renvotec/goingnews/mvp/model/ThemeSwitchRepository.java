/*
 * Holds the repository manager for a theme-switching screen; it defines no requests and has
 * nothing to release on destroy.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class ThemeSwitchRepository implements IModel {

    private IRepositoryManager mManager;

    public ThemeSwitchRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {}
}
