// Stands in for cn.sharesdk.framework.PlatformDb of ShareSDK (own code, from the callers): the platform
// user that sign-in hands back. Without one put by a test, the user is named after the platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Locale;

public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();

    PlatformDb(String platformName) {
        values.put("userId", platformName.toLowerCase(Locale.ROOT) + "_user");
        values.put("userName", platformName + " user");
        values.put("userIcon", "");
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() {
        return values.get("userId");
    }

    public String getUserName() {
        return values.get("userName");
    }

    public String getUserIcon() {
        return values.get("userIcon");
    }
}
