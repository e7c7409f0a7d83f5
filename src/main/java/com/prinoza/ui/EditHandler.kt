package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class EditHandler(
    private val editing: MutableState<MessageView?>,
    private val replyTo: MutableState<MessageView?>,
    private val draft: MutableState<String>,
) : Function1<MessageView, Unit> {
    override fun invoke(p1: MessageView) {
        editing.value = p1
        // Editing drops any reply target and overwrites typed draft text with the message body.
        replyTo.value = null
        draft.value = p1.body
    }
}
