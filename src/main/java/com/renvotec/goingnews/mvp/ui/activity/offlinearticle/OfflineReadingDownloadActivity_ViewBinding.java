/*
 * Looks up each view by id under a root view and stores it in the matching
 * OfflineReadingDownloadActivity field, then clears those fields again on unbind. The one-argument
 * constructor uses the activity window's decor view as that root. ButterKnife's Utils lookups fail
 * when a view is missing or has another type, naming the field in the message, so layout ids and
 * field types must match the activity's @BindView annotations.
 */
package com.renvotec.goingnews.mvp.ui.activity.offlinearticle;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;
import com.jackwang.ioscheck.IOSSwitchButton;

public class OfflineReadingDownloadActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields were filled; unbind sets it to null so a second call can be detected.
     */
    private OfflineReadingDownloadActivity target;

    public OfflineReadingDownloadActivity_ViewBinding(OfflineReadingDownloadActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OfflineReadingDownloadActivity_ViewBinding(OfflineReadingDownloadActivity target, View source) {
        this.target = target;

        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'mRecyclerView'", RecyclerView.class);
        target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", TextView.class);
        target.mDownloadNumRG = Utils.findRequiredViewAsType(source, R.id.download_num_rg, "field 'mDownloadNumRG'", RadioGroup.class);
        target.pBar = Utils.findRequiredViewAsType(source, R.id.pBar, "field 'pBar'", ProgressBar.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // dialogMsg is looked up without a type because its field is a plain View.
        target.dialogMsg = Utils.findRequiredView(source, R.id.dialog_msg, "field 'dialogMsg'");
        target.switchButton = Utils.findRequiredViewAsType(source,R.id.switch_btn, "field 'switchButton'", IOSSwitchButton.class);

    }

    @Override
    public void unbind() {
        OfflineReadingDownloadActivity target = this.target;
        // A second unbind throws IllegalStateException, because the first one already cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling every bound field drops the activity's references to the views of its layout.
        target.mToobar = null;
        target.title = null;
        target.mRecyclerView = null;
        target.downloadBtn = null;
        target.mDownloadNumRG = null;
        target.pBar = null;
        target.imageView = null;
        target.tvContent = null;
        target.dialogMsg = null;
        target.switchButton =null;

    }
}
