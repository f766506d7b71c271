/*
 * Fills each bound view field of VipWaitingActivity by looking up its id, and sets the fields back
 * to null on unbind. The one-argument constructor searches the window's decor view, so it works
 * only once the content view has been set. findRequiredViewAsType fails when an id is missing or
 * has the wrong type, and the error message names the field. unbind may run only once: a second
 * call throws IllegalStateException because target has already been cleared.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.ui.widget.VipSlideView;

public class VipWaitingActivity_ViewBinding implements Unbinder {
    private VipWaitingActivity target;

    @UiThread
    public VipWaitingActivity_ViewBinding(VipWaitingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VipWaitingActivity_ViewBinding(VipWaitingActivity target, View source) {
        this.target = target;

        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
        target.mVipWaitBack = Utils.findRequiredViewAsType(source, R.id.vip_wait_back_btn, "field 'mVipWaitBack'", TextView.class);
        target.mVipWaitCancel = Utils.findRequiredViewAsType(source, R.id.vip_wait_cancel, "field 'mVipWaitCancel'", TextView.class);
        target.mVipWaitNumValue = Utils.findRequiredViewAsType(source, R.id.vip_wait_num_value, "field 'mVipWaitNumValue'", TextView.class);
        target.mVipWaitTimeValue = Utils.findRequiredViewAsType(source, R.id.vip_wait_time_value, "field 'mVipWaitTimeValue'", TextView.class);
        target.mVipWaitSlideView = Utils.findRequiredViewAsType(source, R.id.vip_wait_indicator, "field 'mVipWaitSlideView'", VipSlideView.class);
    }

    @Override
    public void unbind() {
        VipWaitingActivity target = this.target;
        // Clearing target first makes any later unbind call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.title = null;
        target.mVipWaitBack = null;
        target.mVipWaitCancel = null;
        target.mVipWaitNumValue = null;
        target.mVipWaitTimeValue = null;
        target.mVipWaitSlideView = null;
    }
}
