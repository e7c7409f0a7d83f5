/*
 * Wraps SpeechModel.cancel() as a no-argument callback object for UI handlers.
 */
package com.prinoza.ui

import com.prinoza.SpeechModel

private class CancelSpeechModelAction : () -> Unit {
    override fun invoke() = SpeechModel.cancel()
}
