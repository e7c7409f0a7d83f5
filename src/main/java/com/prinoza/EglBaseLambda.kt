package com.prinoza

import livekit.org.webrtc.EglBase

/** Creates the EGL context used by the call's video. */
object EglBaseLambda : () -> EglBase {
    /**
     * Each invocation creates a new EGL context, and none is cached here.
     */
    override fun invoke(): EglBase = EglBase.create()
}
