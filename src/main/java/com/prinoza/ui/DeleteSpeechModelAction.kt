/*
 * Wraps SpeechModel.delete() as a no-argument callback object for UI handlers.
 */
package com.prinoza.ui

import com.prinoza.SpeechModel

private class DeleteSpeechModelAction : () -> Unit {
    override fun invoke() = SpeechModel.delete()
}
