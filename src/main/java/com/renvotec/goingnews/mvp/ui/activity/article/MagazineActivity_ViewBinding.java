/*
 * Connects each view field of MagazineActivity to its view by id, checking the type on every
 * lookup, and unbind sets them all back to null. The one-argument constructor searches under the
 * window's decor view, while the two-argument one accepts any root that holds the layout. A
 * binding can be unbound only once; a second call throws.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;
import com.github.barteksc.pdfviewer.PDFView;

public class MagazineActivity_ViewBinding implements Unbinder {
    private MagazineActivity target;

    @UiThread
    public MagazineActivity_ViewBinding(MagazineActivity target) {
        // The decor view is the root of the whole window, so every id in the content layout lies
        // beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MagazineActivity_ViewBinding(MagazineActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has a different type, and the
        // quoted field name is included in that error.
        target.mBar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'mBar'", RelativeLayout.class);
        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
        target.mOrientationBack = Utils.findRequiredViewAsType(source, R.id.orientation_back, "field 'mOrientationBack'", ImageView.class);
        target.mPraiseNum = Utils.findRequiredViewAsType(source, R.id.praise_num, "field 'mPraiseNum'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        target.pBar = Utils.findRequiredViewAsType(source, R.id.pBar, "field 'pBar'", ProgressBar.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // dialogMsg is declared as a plain View, so its lookup needs no type check.
        target.dialogMsg = Utils.findRequiredView(source, R.id.dialog_msg, "field 'dialogMsg'");
        target.iv2shareBottom = Utils.findRequiredViewAsType(source, R.id.iv_2share_bottom, "field 'iv2shareBottom'", ImageView.class);
        target.ivFavBottom = Utils.findRequiredViewAsType(source, R.id.iv_fav_bottom, "field 'ivFavBottom'", CheckBox.class);
        target.ivPraiseBottom = Utils.findRequiredViewAsType(source, R.id.iv_praise_bottom, "field 'ivPraiseBottom'", CheckBox.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        MagazineActivity target = this.target;
        // Refuses a second unbind instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from keeping its views reachable after unbinding.
        target.mBar = null;
        target.mToobar = null;
        target.mBottomLayout = null;
        target.mOrientationBack = null;
        target.mPraiseNum = null;
        target.title = null;
        target.pdfView = null;
        target.pBar = null;
        target.imageView = null;
        target.tvContent = null;
        target.dialogMsg = null;
        target.iv2shareBottom = null;
        target.ivFavBottom = null;
        target.ivPraiseBottom = null;
        target.ivShare = null;

    }
}
