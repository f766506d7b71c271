/*
 * Holds a producer and a GL scale type so a scale-type change can be scheduled as a Runnable, with
 * run handing both to VideoProducer.access$7300.
 */
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.videobase.base.GLConstants;

final class ScaleTypeRunnable implements Runnable {
    private final VideoProducer producer;
    private final GLConstants.GLScaleType        scaleType;

    private ScaleTypeRunnable(VideoProducer producer, GLConstants.GLScaleType scaleType) {
        this.producer = producer;
        this.scaleType = scaleType;
    }

    public static Runnable create(VideoProducer producer, GLConstants.GLScaleType scaleType) {
        return new ScaleTypeRunnable(producer, scaleType);
    }

    @Override
    public final void run() {
        // Each run applies the same captured scale type; nothing is cleared afterwards.
        VideoProducer.access$7300(producer, scaleType);
    }
}
