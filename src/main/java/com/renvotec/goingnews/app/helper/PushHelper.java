package com.renvotec.goingnews.app.helper;

import android.content.Context;

public class PushHelper {
    private static final String TAG = "PushHelper";
    public static void preInit(Context context) {
    }

    public static void init(Context context) {
    }

    private static void registerDeviceChannel(Context context) {
    }

    private static void pushAdvancedFunction(Context context) {
    }
}
