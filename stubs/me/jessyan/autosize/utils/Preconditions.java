// Replaces me.jessyan.autosize.utils.Preconditions of AndroidAutoSize (own code, from the callers).
package me.jessyan.autosize.utils;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
