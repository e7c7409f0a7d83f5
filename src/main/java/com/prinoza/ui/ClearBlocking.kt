/*
 * Invoking sets the shared blocking state to null, leaving no message selected for blocking.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

/** Clear the pending block target. */
internal class ClearBlocking(private val blocking: MutableState<MessageView?>) : () -> Unit {
    override fun invoke() {
        blocking.value = null
    }
}
