/*
 * Invoking sets the shared hiding state to null, leaving no message selected for hiding.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

/** Clear the pending hide target. */
internal class ClearHiding(private val hiding: MutableState<MessageView?>) : () -> Unit {
    override fun invoke() {
        hiding.value = null
    }
}
