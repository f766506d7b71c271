/*
 * Pairs a producer with a mirror mode so the change can be queued as a Runnable and applied later,
 * on whatever thread calls run.
 */
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.videobase.base.GLConstants;

final class MirrorModeRunnable implements Runnable {
    private final VideoProducer          producer;
    private final GLConstants.MirrorMode mirrorMode;

    private MirrorModeRunnable(VideoProducer producer, GLConstants.MirrorMode mirrorMode) {
        this.producer = producer;
        this.mirrorMode = mirrorMode;
    }

    /**
     * Returns the plain Runnable type, so callers can only run the task.
     */
    public static Runnable create(VideoProducer producer, GLConstants.MirrorMode mirrorMode) {
        return new MirrorModeRunnable(producer, mirrorMode);
    }

    @Override
    public final void run() {
        // Passes the values captured at creation to VideoProducer.access$7200.
        VideoProducer.access$7200(producer, mirrorMode);
    }
}
