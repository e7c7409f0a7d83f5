/*
 * Starts editing a message: it stores the message as the one being edited, clears any reply
 * target, and copies the message body into the draft.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class EditHandler(
    private val editing: MutableState<MessageView?>,
    private val replyTo: MutableState<MessageView?>,
    private val draft: MutableState<String>,
) : Function1<MessageView, Unit> {
    override fun invoke(message: MessageView) {
        editing.value = message
        replyTo.value = null
        draft.value = message.body
    }
}
