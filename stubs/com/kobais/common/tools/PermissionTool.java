// Replaces com.kobais.common.tools.PermissionTool of the kobais common library (own code, from the callers): opens
// the app's system settings page, where its permissions are granted.
package com.kobais.common.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionTool {
    private final Activity activity;

    private PermissionTool(Activity activity) {
        this.activity = activity;
    }

    public static PermissionTool init(Activity activity) {
        return new PermissionTool(activity);
    }

    public void toPermissionSettings() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
