/*
 * Sets the screen-reader text for the attach control, as a semantics block that only assigns
 * contentDescription.
 */
package com.prinoza.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object ChatScreenAttachDescription : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Attach photo, video or file"
    }
}
