// Stands in for com.mob.MobSDK (own code, from the callers): the Mob service behind ShareSDK is not
// here, so taking the privacy consent and starting have nothing to do.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }

    public static void init(Context context) {
    }
}
