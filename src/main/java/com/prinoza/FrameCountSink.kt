package com.prinoza

import java.util.concurrent.atomic.AtomicLong
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoSink

/** Counts the video frames delivered to this sink. */
internal class FrameCountSink : VideoSink {
    /**
     * Atomic so readers on another thread see every increment without locking.
     */
    val total = AtomicLong(0)

    override fun onFrame(frame: VideoFrame) {
        total.incrementAndGet()
    }
}
