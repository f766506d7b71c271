// Replaces com.lxj.xpopup.core.CenterPopupView of XPopup (own code, from the callers): a popup shown
// in the middle of the screen, which the Dialog of BasePopupView already does.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
