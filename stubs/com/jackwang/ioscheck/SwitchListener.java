// Replaces com.jackwang.ioscheck.SwitchListener of IOSSwitchButton (own code, from the callers):
// told the new state each time the switch changes.
package com.jackwang.ioscheck;

public interface SwitchListener {
    void changeCheck(boolean newCheck);
}
