/*
 * Groups three single-method click callbacks, each given the clicked view, for ConfirmDialog's
 * cancel, confirm and center buttons.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.view.View;

public class CustomDialogInterface {
    public interface onCancelListener {
        void onClick(View view);
    }

    public interface onConfirmListener {
        void onClick(View view);
    }

    public interface onCenterListener{
        void onClick(View view);
    }


}
