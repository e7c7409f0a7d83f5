/*
 * Passes its message to the supplied thread callback, then closes the menu; the callback runs
 * before the menu flag changes.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ThreadAction(
    private val onThread: (MessageView) -> Unit,
    private val message: MessageView,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onThread(message)
        menu.value = false
    }
}
