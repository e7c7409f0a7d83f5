package com.prinoza

import uniffi.tern_mobile.CallInput

/** Disconnects the SFU leg when no E2EE key is available. */
object NoE2eeKeyDisconnectLambda : () -> Unit {
    /**
     * Reported as an SFU disconnect, and only the reason text sets it apart.
     */
    override fun invoke() { CallManager.send(CallInput.SfuDisconnected("no E2EE key")) }
}
