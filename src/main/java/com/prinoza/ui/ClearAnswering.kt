/*
 * Resets the shared answering state to null, so no message stays marked as the one being replied
 * to.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ClearAnswering(private val answering: MutableState<MessageView?>) : () -> Unit {
    override fun invoke() {
        answering.value = null
    }
}
