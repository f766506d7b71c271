/*
 * Bottom-anchored confirmation dialog with up to three buttons, an optional checkbox, a title and
 * a body text. The constructor inflates the layout through initUI and binds the views. Callers
 * then set texts and register a callback per button with the set...Listener methods before calling
 * show. show hides the title or body when its text is empty, and a tap on any button cancels the
 * dialog first and then calls the callback stored for that button.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvotec.goingnews.R;

import me.jessyan.art.utils.DeviceUtils;

public class BottomConfirmDialog extends Dialog implements View.OnClickListener{
    private CustomDialogInterface.onCancelListener cancelListener;
    private CustomDialogInterface.onCenterListener centerListener;
    private CustomDialogInterface.onConfirmListener confirmListener;

    public BottomConfirmDialog(Context context) {
        super(context, R.style._dialog_bg2);
        initUI();
        setCanceledOnTouchOutside(true);
    }

    /**
     * The center button starts hidden by initUI and is shown only when hasCenterButton is true.
     */
    public BottomConfirmDialog(Context context, boolean hasCenterButton){
        super(context,R.style._dialog_bg2);
        initUI();
        setCanceledOnTouchOutside(true);
        if(hasCenterButton){
            textView3.setVisibility(View.VISIBLE);
        }

    }

    /**
     * These view fields are assigned in initUI, which both constructors call; the null checks in
     * the setters guard against ids missing from the layout.
     */
    private TextView content;
    private TextView title;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private CheckBox checkBox;

    //divider lines between the buttons
    private View dividerLine1;
    private View dividerLine2;
    private View divider1;

    /**
     * Must run before any setter: it sets the layout, bottom gravity, and click routing of all
     * three buttons to onClick.
     */
    private void initUI() {
        setContentView(R.layout.bottom_dialog_confirm);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        //dialog position
        getWindow().setGravity(Gravity.BOTTOM);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setVisibility(View.GONE);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        dividerLine1 = findViewById(R.id.divider_line1);
        dividerLine2 = findViewById(R.id.divider_line2);
        divider1 = findViewById(R.id.line1);

        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);

    }

    /**
     * Makes the checkbox visible with the given label; otherwise it stays as the layout defines
     * it.
     */
    public void showCheckBox(String str){
        if(checkBox!=null){
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(str);
        }

    }

    /**
     * Returns false when the checkbox view was not found in the layout.
     */
    public boolean getCheckBoxChecked(){
        if(checkBox!=null){
            return  checkBox.isChecked();
        }
        return  false;
    }

    /**
     * [set dialog title]
     * @param title
     * [set dialog title text]
     */
    public void setTitle(String title) {
        if(this.title != null) {
            this.title.setText(title);
        }
    }

    /**
     * [set dialog title]
     * @param resource
     * [set dialog title resource]
     */
    @Override
    public void setTitle(int resource) {
        if(this.title != null) {
            this.title.setText(resource);
        }
    }

    /**
     * [set dialog content]
     * @param content
     * [set dialog content text]
     */
    public void setContent(String content) {
        if(this.content != null) {
            this.content.setText(content);
        }
    }

    /**
     * [set dialog content]
     * @param resource
     * [set dialog content resource]
     */
    public void setContent(int resource) {
        if(this.content != null) {
            this.content.setText(resource);
        }
    }

    /**
     * An empty or null label hides the left button together with both divider lines; the listener
     * is stored either way and runs after the dialog is cancelled.
     */
    public void setOnCancelListener(String content, CustomDialogInterface.onCancelListener listener) {
        if(this.textView1 != null) {
            this.textView1.setText(content);
            if (TextUtils.isEmpty(content)){
                textView1.setVisibility(View.GONE);
                dividerLine1.setVisibility(View.GONE);
                dividerLine2.setVisibility(View.GONE);
            }
            this.cancelListener = listener;
        }
    }

    /**
     * This resource variant sets the label and listener but never hides the button or the
     * dividers.
     */
    public void setOnCancelListener(int resource, CustomDialogInterface.onCancelListener listener) {
        if(this.textView1 != null) {
            this.textView1.setText(resource);
            this.cancelListener = listener;
        }
    }


    public void setOnCenterListener(String content, CustomDialogInterface.onCenterListener listener) {
        if(this.textView3 != null) {
            this.textView3.setText(content);
            this.centerListener = listener;
        }
    }

    /**
     * Same as setOnCancelListener(String, ...), except that an empty label hides only the button
     * and leaves both divider lines visible.
     */
    public void setOnCancelListener1(String content, CustomDialogInterface.onCancelListener listener) {
        if(this.textView1 != null) {
            this.textView1.setText(content);
            if (TextUtils.isEmpty(content)){
                textView1.setVisibility(View.GONE);
            }
            this.cancelListener = listener;
        }
    }

    /**
     * An empty label hides the right button and the line1 divider; the resource overload below
     * does neither.
     */
    public void setOnConfirmListener(String content, CustomDialogInterface.onConfirmListener listener) {
        if(this.textView2 != null) {
            this.textView2.setText(content);
            if (TextUtils.isEmpty(content)){
                textView2.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
            }
            this.confirmListener = listener;
        }
    }

    public void setOnConfirmListener(int resource, CustomDialogInterface.onConfirmListener listener) {
        if(this.textView2 != null) {
            this.textView2.setText(resource);
            this.confirmListener = listener;
        }
    }


    @Override
    public void show() {
        // With no title, the title is hidden and the body gets a 31 dp top margin; that margin
        // stays on the layout params even if a title is set and the dialog is shown again.
        if(TextUtils.isEmpty(title.getText().toString())){
            title.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)content.getLayoutParams()).topMargin = DeviceUtils.dpToPixel(content.getContext(),31);
            if(TextUtils.isEmpty(content.getText().toString())){
                content.setVisibility(View.GONE);
            }else{
                content.setVisibility(View.VISIBLE);
            }
        }else{
            title.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(content.getText().toString())){
                content.setVisibility(View.GONE);
            }else{
                content.setVisibility(View.VISIBLE);
            }
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView1:
                // Each branch cancels first, which also fires any Dialog OnCancelListener and
                // dismisses, and then calls the matching stored callback if one was registered.
                cancel();
                if (cancelListener != null){
                    cancelListener.onClick(v);
                }
                break;
            case R.id.textView2:
                cancel();
                if (confirmListener != null){
                    confirmListener.onClick(v);
                }
                break;
            case R.id.textView3:
                cancel();
                if (centerListener != null){
                    centerListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Has no effect when the checkbox view was not found.
     */
    public void setChecked(boolean isChecked){
        if(checkBox != null){
            checkBox.setChecked(isChecked);
        }
    }
}
