package com.renvotec.goingnews.mvp.ui.widget.plugs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.BottomTab;

import java.util.List;

import me.jessyan.art.utils.DeviceUtils;

/**
 * Bottom bar built from the server's tabs. Each tab is a RelativeLayout cell whose first child is a
 * RadioButton with the tab's resId as view id, its title, and a top icon that shows the selected
 * image while checked and the normal one otherwise. A raised ("hump") tab sits at the top of its
 * cell instead of the centre.
 */
public class DynamicBottomTabLayout extends LinearLayout {

    public DynamicBottomTabLayout(Context context) {
        super(context);
    }

    public void updateView(Context ctx, List<BottomTab> tabs, CompoundButton.OnCheckedChangeListener listener) {
        removeAllViews();
        for (BottomTab tab : tabs) {
            RelativeLayout cell = new RelativeLayout(ctx);
            RadioButton button = new RadioButton(ctx);
            button.setId(tab.getResId());
            button.setButtonDrawable(null);
            button.setBackground(null);
            button.setGravity(Gravity.CENTER);
            button.setText(tab.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tab.getTxtSize());
            button.setCompoundDrawablePadding(DeviceUtils.dpToPixel(ctx, 2));
            button.setOnCheckedChangeListener(listener);

            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            buttonParams.addRule(tab.getBigIcon() == 1 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.CENTER_VERTICAL);
            cell.addView(button, buttonParams);
            addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            Drawable[] icons = new Drawable[2];
            loadIcon(ctx, tab.getNormalDrawableUrl(), button, icons, 0);
            loadIcon(ctx, tab.getSelectedDrawableUrl(), button, icons, 1);
        }
    }

    private void loadIcon(Context ctx, String url, final RadioButton button, final Drawable[] icons, final int index) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(ctx).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                icons[index] = resource;
                setIcon(button, icons);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * A new icon keeps the bounds of the one it replaces, since the checked listener widens and
     * narrows those bounds in pairs. The first icon gets 20dp square, or 40dp once checked.
     */
    private void setIcon(RadioButton button, Drawable[] icons) {
        Drawable normal = icons[0] != null ? icons[0] : icons[1];
        Drawable selected = icons[1] != null ? icons[1] : icons[0];
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_checked}, selected);
        icon.addState(new int[]{}, normal);
        Drawable old = button.getCompoundDrawables()[1];
        if (old != null) {
            icon.setBounds(old.getBounds());
        } else if (button.isChecked()) {
            int dp10 = DeviceUtils.dpToPixel(getContext(), 10);
            icon.setBounds(new Rect(-dp10, 0, 3 * dp10, 4 * dp10));
        } else {
            icon.setBounds(0, 0, DeviceUtils.dpToPixel(getContext(), 20), DeviceUtils.dpToPixel(getContext(), 20));
        }
        button.setCompoundDrawables(null, icon, null, null);
    }
}
