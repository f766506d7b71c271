/*
 * Model for the settings screen that only holds the injected repository manager; it defines no
 * requests and its onDestroy does nothing.
 */
package com.renvotec.goingnews.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class SettingRepository implements IModel {
    private IRepositoryManager mManager;

    public SettingRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }
}
