// Replaces com.tbruyelle.rxpermissions2.RxPermissions (own code, from the callers): the app only constructs it and
// hands it to MainPresenter, which keeps it unused.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {
    public RxPermissions(FragmentActivity activity) {
    }
}
