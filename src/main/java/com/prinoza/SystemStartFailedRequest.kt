package com.prinoza

import uniffi.tern_mobile.CallInput

/** Reports to the call that the system failed to start. */
object SystemStartFailedRequest : () -> Unit {
    /**
     * Carries no argument, so the cause of the failure never reaches the call.
     */
    override fun invoke(): Unit = CallManager.send(CallInput.SystemStartFailed)
}
