// Replaces com.yw.game.floatmenu.FloatLogoMenu of FloatMenu (own code, from the callers): a floating
// window over the apps holding a round logo; a tap on the logo opens the menu view in its place and
// returnToCircleLogo() closes it again. It also keeps whether the audio it stands for is playing.
package com.yw.game.floatmenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatLogoMenu {
    private final WindowManager windowManager;
    private final FrameLayout container;
    private final View logo;
    private final View menu;
    private boolean showing;
    private boolean playing;

    public FloatLogoMenu(Context context, View logo, View menu) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.logo = logo;
        this.menu = menu;
        container = new FrameLayout(context.getApplicationContext());
        container.addView(logo);
        container.addView(menu);
        logo.setOnClickListener(v -> {
            logo.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
        });
        returnToCircleLogo();
    }

    public void show() {
        if (!showing) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager.addView(container, params);
            showing = true;
        }
    }

    public void hide() {
        if (showing) {
            windowManager.removeView(container);
            showing = false;
        }
    }

    public void returnToCircleLogo() {
        menu.setVisibility(View.GONE);
        logo.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
