/*
 * Semantics lambda, kept as one shared object, that gives screen readers a fixed hold-to-record
 * description.
 */
package com.prinoza.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object ChatScreenVoiceDescription : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Hold to record a voice note"
    }
}
