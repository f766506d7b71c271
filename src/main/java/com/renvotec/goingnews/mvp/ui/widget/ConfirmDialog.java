/*
 * Builds a dialog with a title, a message, an optional check box and up to three buttons: cancel
 * (textView1), confirm (textView2) and a center button (textView3) that stays hidden unless
 * requested. Callers fill in text and register callbacks through the setters, which write to views
 * looked up once in initUI. They then call show, which hides an empty title or message before
 * displaying the dialog. Any button tap cancels the dialog first and then runs the listener stored
 * for that button, if one is set. Touching outside the dialog also closes it.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvotec.goingnews.R;

import me.jessyan.art.utils.DeviceUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView content;
    private TextView textView1;
    private TextView textView2;
    private View divider1, dividerLine1, dividerLine2;
    private CheckBox checkBox;
    private CustomDialogInterface.onCancelListener cancelListener;
    private CustomDialogInterface.onConfirmListener confirmListener;
    private TextView textView3;
    private CustomDialogInterface.onCenterListener centerListener;

    public ConfirmDialog(Context context) {
        super(context, R.style._dialog_bg2);
        initUI();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Passing true for table makes the center button visible; false leaves it hidden, as initUI
     * set it.
     */
    public ConfirmDialog(Context context, boolean table) {
        super(context, R.style._dialog_bg2);
        initUI();
        setCanceledOnTouchOutside(true);
        if(table){
            textView3.setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        setContentView(R.layout.dialog_confirm);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        // Hidden by default, so the two-button layout is the usual one; only the table constructor
        // shows it.
        textView3.setVisibility(View.GONE);
        checkBox = findViewById(R.id.checkBox);
        dividerLine1 = findViewById(R.id.divider_line1);
        dividerLine2 = findViewById(R.id.divider_line2);
        divider1 = findViewById(R.id.line1);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
    }


    /**
     * The check box appears only after this call, with the given label.
     */
    public void showCheckBox(String check) {
        if (checkBox != null) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(check);
        }
    }

    public boolean getCheckBoxChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * Writes to the layout's own title view, not the window title, so show can hide it when it is
     * empty.
     */
    public void setTitle(String string) {
        if (title != null) {
            title.setText(string);
        }
    }

    @Override
    public void setTitle(int stringId) {
        if (title != null) {
            title.setText(stringId);
        }
    }

    public void setContent(String string) {
        if (content != null) {
            content.setText(string);
        }
    }

    public void setContent(int stringId) {
        if (content != null) {
            content.setText(stringId);
        }
    }

    /**
     * An empty or null label hides the cancel button and both divider lines but leaves the confirm
     * button alone. The listener is stored either way.
     */
    public void setOnCancelListener(String strButton, CustomDialogInterface.onCancelListener cancelListener) {
        if (textView1 != null) {
            textView1.setText(strButton);
            if (TextUtils.isEmpty(strButton)) {
                textView1.setVisibility(View.GONE);
                dividerLine1.setVisibility(View.GONE);
                dividerLine2.setVisibility(View.GONE);
            }
            this.cancelListener = cancelListener;
        }
    }

    /**
     * Unlike the String overload, a resource label never hides the button or the dividers.
     */
    public void setOnCancelListener(int stringId, CustomDialogInterface.onCancelListener cancelListener) {
        if (textView1 != null) {
            textView1.setText(stringId);
            this.cancelListener = cancelListener;
        }
    }
    public void setOnCenterListener(String strButton, CustomDialogInterface.onCenterListener centerListener){
        if (textView3 != null) {
            textView3.setText(strButton);
            this.centerListener = centerListener;
        }
    }

    /**
     * Works like setOnCancelListener with a String, except that an empty label hides only the
     * button and keeps both divider lines.
     */
    public void setOnCancelListener1(String strButton, CustomDialogInterface.onCancelListener cancelListener) {
        if (textView1 != null) {
            textView1.setText(strButton);
            if (TextUtils.isEmpty(strButton)) {
                textView1.setVisibility(View.GONE);
            }
            this.cancelListener = cancelListener;
        }
    }

    /**
     * An empty or null label hides the confirm button and the line1 divider; the listener is still
     * stored.
     */
    public void setOnConfirmListener(String strButton,
                                     CustomDialogInterface.onConfirmListener confirmListener) {
        if (textView2 != null) {
            textView2.setText(strButton);
            if (TextUtils.isEmpty(strButton)) {
                textView2.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
            }
            this.confirmListener = confirmListener;
        }
    }

    public void setOnConfirmListener(int stringId, CustomDialogInterface.onConfirmListener confirmListener) {
        if (textView2 != null) {
            textView2.setText(stringId);
            this.confirmListener = confirmListener;
        }
    }

    /**
     * Visibility is decided from the text present at show time, so the setters must run before
     * this call. With no title, the message gets a 31dp top margin to take the title's place.
     */
    @Override
    public void show() {
        if (TextUtils.isEmpty(title.getText().toString())) {
            title.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) content.getLayoutParams()).topMargin = DeviceUtils.dpToPixel(content.getContext(), 31.0F);
            if (TextUtils.isEmpty(content.getText().toString())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
        } else {
            title.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(content.getText().toString())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Each case cancels the dialog before calling the listener, so the dialog is already
        // closing when the callback runs. If no listener is set, the tap just closes the dialog.
        switch (v.getId()) {
            case R.id.textView1:
                cancel();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            case R.id.textView2:
                cancel();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
            case R.id.textView3:
                cancel();
                if (centerListener != null) {
                    centerListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Sets the check box state without making it visible; showCheckBox does that.
     */
    public void setChecked(boolean isPush) {
        if(checkBox != null){
            checkBox.setChecked(isPush);
        }
    }
}
