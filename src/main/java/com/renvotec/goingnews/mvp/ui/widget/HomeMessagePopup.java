package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kobais.common.Tool;
import com.lxj.xpopup.core.CenterPopupView;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.PopMessage;

/**
 * Home pop-up message: title, text and a "don't show again" box. Closing with the box ticked
 * stores today's date under home_message_ignore_day, which MainActivity compares before showing
 * the next message, so nothing more pops up today.
 */
public class HomeMessagePopup extends CenterPopupView {
    private final PopMessage mMessage;

    public HomeMessagePopup(Context context, PopMessage message) {
        super(context);
        this.mMessage = message;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_home_message;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.message_title)).setText(mMessage.getTitle());
        ((TextView) findViewById(R.id.message_content)).setText(mMessage.getContent());
        final CheckBox ignoreToday = findViewById(R.id.message_ignore_today);
        findViewById(R.id.message_close).setOnClickListener(v -> {
            if (ignoreToday.isChecked()) {
                Tool.sp().setString("home_message_ignore_day", Tool.time().getNowDateString());
            }
            dismiss();
        });
    }
}
