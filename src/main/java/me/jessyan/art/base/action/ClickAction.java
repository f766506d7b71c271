/*
 * Lets an implementer register itself as click listener on several views at once; onClick does
 * nothing unless overridden.
 */
package me.jessyan.art.base.action;

import android.view.View;

/**
 * 点击事件意图
 */
public interface ClickAction extends View.OnClickListener {

    default void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    default void onClick(View v) {
    }
}
