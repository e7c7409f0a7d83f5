package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

/** Mark a message for reporting and close the action menu. */
internal class ReportAction(
    private val m: MessageView,
    private val reporting: MutableState<MessageView?>,
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The message is stored as pending here, not reported; reporting holds it.
        reporting.value = m
        menu.value = false
    }
}
