/*
 * Wraps SpeechModel.start() as a no-argument callback object for UI handlers.
 */
package com.prinoza.ui

import com.prinoza.SpeechModel

private class StartSpeechModelAction : () -> Unit {
    override fun invoke() = SpeechModel.start()
}
