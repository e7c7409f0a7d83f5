package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ReplyHandler(private val replyTo: MutableState<MessageView?>, private val editing: MutableState<MessageView?>) : Function1<MessageView, Unit> {
    override fun invoke(p1: MessageView) {
        replyTo.value = p1
        // Replying and editing exclude each other; starting a reply ends any edit.
        editing.value = null
    }
}
