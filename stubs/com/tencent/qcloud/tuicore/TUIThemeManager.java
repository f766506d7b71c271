// Stands in for com.tencent.qcloud.tuicore.TUIThemeManager of TUICore (own code, from the callers): the
// language of the kit's own screens, which do not exist here, so there is nothing to change.
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class TUIThemeManager {
    private static final TUIThemeManager INSTANCE = new TUIThemeManager();

    public static TUIThemeManager getInstance() {
        return INSTANCE;
    }

    public void changeLanguage(Context context, String language) {
    }
}
