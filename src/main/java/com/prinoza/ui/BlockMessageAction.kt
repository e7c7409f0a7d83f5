/*
 * Handles a menu click by marking its message as the one being blocked, then closing the menu by
 * setting the menu flag to false.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class BlockMessageAction(
    private val message: MessageView,
    private val blocking: MutableState<MessageView?>,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        blocking.value = message
        menu.value = false
    }
}
