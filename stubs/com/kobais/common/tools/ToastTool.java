// Replaces com.kobais.common.tools.ToastTool of the kobais common library (own code, from the callers): short
// android.widget.Toast messages over the Application given to Tool.init.
package com.kobais.common.tools;

import android.widget.Toast;

import com.kobais.common.Tool;

public final class ToastTool {
    private static final ToastTool INSTANCE = new ToastTool();

    public static ToastTool instance() {
        return INSTANCE;
    }

    public void showToast(int resId) {
        Toast.makeText(Tool.app(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(Tool.app(), msg, Toast.LENGTH_SHORT).show();
    }
}
