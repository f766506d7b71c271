// Replaces org.simple.eventbus.ThreadMode of AndroidEventBus (own code, from the callers): the thread a subscriber runs on.
package org.simple.eventbus;

public enum ThreadMode {
    MAIN
}
