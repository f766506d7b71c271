// Stands in for com.tencent.liteav.videoproducer.producer.VideoProducer of the LiteAV SDK: only so that
// the three decompiled *Runnable files of the first commit compile; nothing here produces video.
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.base.util.Rotation;
import com.tencent.liteav.videobase.base.GLConstants;

class VideoProducer {

    static void access$7200(VideoProducer producer, GLConstants.MirrorMode mirrorMode) {
    }

    static void access$7300(VideoProducer producer, GLConstants.GLScaleType scaleType) {
    }

    static void access$7500(VideoProducer producer, Rotation rotation) {
    }
}
