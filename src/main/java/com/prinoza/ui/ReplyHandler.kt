/*
 * Sets the reply target and clears any edit in progress, the reverse of what EditHandler clears.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ReplyHandler(private val replyTo: MutableState<MessageView?>, private val editing: MutableState<MessageView?>) : Function1<MessageView, Unit> {
    override fun invoke(message: MessageView) {
        replyTo.value = message
        editing.value = null
    }
}
