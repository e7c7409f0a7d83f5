package com.prinoza

import uniffi.tern_mobile.CallInput

/** Reports an SFU disconnect caused by the key provider. */
object KeyProviderDisconnectLambda : () -> Unit {
    /**
     * One of several SfuDisconnected senders, and only the reason text differs.
     */
    override fun invoke() { CallManager.send(CallInput.SfuDisconnected("key provider")) }
}
