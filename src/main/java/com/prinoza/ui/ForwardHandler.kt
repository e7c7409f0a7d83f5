/*
 * Marks a message for forwarding by storing it in the shared forwarding state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ForwardHandler(private val forwarding: MutableState<MessageView?>) : Function1<MessageView, Unit> {
    override fun invoke(message: MessageView) {
        forwarding.value = message
    }
}
