package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

/** Hide the target message, then clear the pending hide target. */
private class HideMessageAction(
    private val onHide: (MessageView) -> Unit,
    private val target: MessageView,
    private val hiding: MutableState<MessageView?>,
) : () -> Unit {
    /**
     * Clearing follows onHide, so an exception in onHide leaves the target pending.
     */
    override fun invoke() {
        onHide(target)
        hiding.value = null
    }
}
