/*
 * Two-step hide flow over a shared hiding state: HideMessageAction records a message as pending
 * and closes the menu, while BubbleHideAction passes its target to onHide and then clears that
 * state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class HideMessageAction(
    private val message: MessageView,
    private val hiding: MutableState<MessageView?>,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        hiding.value = message
        menu.value = false
    }
}

/** Hide the target message, then clear the pending hide target. */
internal class BubbleHideAction(
    private val onHide: (MessageView) -> Unit,
    private val target: MessageView,
    private val hiding: MutableState<MessageView?>,
) : () -> Unit {
    override fun invoke() {
        onHide(target)
        hiding.value = null
    }
}
