/*
 * Captures a producer and a Rotation when created, so the rotation can be applied later when the
 * task is run.
 */
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.base.util.Rotation;

final class RotationRunnable implements Runnable {
    private final VideoProducer producer;
    private final Rotation  rotation;

    private RotationRunnable(VideoProducer producer, Rotation rotation) {
        this.producer = producer;
        this.rotation = rotation;
    }

    public static Runnable create(VideoProducer producer, Rotation rotation) {
        return new RotationRunnable(producer, rotation);
    }

    @Override
    public final void run() {
        // Uses the rotation fixed at creation, not a value read at run time.
        VideoProducer.access$7500(producer, rotation);
    }
}
