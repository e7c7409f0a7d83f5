package com.prinoza

import uniffi.tern_mobile.CallInput

/** Reports that the audio interruption has ended. */
object AudioInterruptionEndedLambda : () -> Unit {
    /**
     * Holds no state and always sends the same input, so one shared instance is enough.
     */
    override fun invoke() { CallManager.send(CallInput.AudioInterruptionEnded) }
}
