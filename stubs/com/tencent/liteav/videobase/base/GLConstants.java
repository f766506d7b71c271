// Stands in for com.tencent.liteav.videobase.base.GLConstants of the LiteAV SDK: only the two types the
// decompiled *Runnable files name, so that they compile.
package com.tencent.liteav.videobase.base;

public class GLConstants {

    public enum MirrorMode {
    }

    public enum GLScaleType {
    }
}
