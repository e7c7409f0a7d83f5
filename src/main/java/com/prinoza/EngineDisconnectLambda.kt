package com.prinoza

import uniffi.tern_mobile.CallInput

/** Reports an SFU disconnect caused by the engine. */
object EngineDisconnectLambda : () -> Unit {
    /**
     * Sends the same input as the other disconnect reporters, with the reason naming the engine.
     */
    override fun invoke() { CallManager.send(CallInput.SfuDisconnected("engine")) }
}
