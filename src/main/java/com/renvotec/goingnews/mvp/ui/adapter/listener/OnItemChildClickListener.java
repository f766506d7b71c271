/*
 * Callback for a click on a child view inside a list item.
 */
package com.renvotec.goingnews.mvp.ui.adapter.listener;

import android.view.ViewGroup;

public interface OnItemChildClickListener {
    void onItemChildClick(int position, int id, ViewGroup parent);
}
