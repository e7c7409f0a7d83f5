/*
 * Passes its message to the supplied forward callback, then closes the menu; the callback runs
 * before the menu flag changes.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ForwardAction(
    private val onForward: (MessageView) -> Unit,
    private val message: MessageView,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onForward(message)
        menu.value = false
    }
}
