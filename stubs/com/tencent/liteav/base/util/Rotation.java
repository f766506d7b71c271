// Stands in for com.tencent.liteav.base.util.Rotation of the LiteAV SDK: only the type the decompiled
// RotationRunnable names, so that it compiles.
package com.tencent.liteav.base.util;

public enum Rotation {
}
