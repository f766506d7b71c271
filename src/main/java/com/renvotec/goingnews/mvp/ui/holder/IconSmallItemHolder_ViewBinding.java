/*
 * Assigns IconSmallItemHolder's mAvatar and mName from the views with their ids under the source
 * view, and sets both fields back to null on unbind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class IconSmallItemHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and the guard there uses this to reject a second call.
     */
    private IconSmallItemHolder target;

    @UiThread
    public IconSmallItemHolder_ViewBinding(IconSmallItemHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field name is used in that message.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.icon_small_iv, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.icon_small_tv, "field 'mName'", TextView.class);
    }

    @Override
    public void unbind() {
        IconSmallItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mName = null;
    }
}
