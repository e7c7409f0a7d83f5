package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ReactAction(
    private val onReact: (MessageView, String) -> Unit,
    private val m: MessageView,
    private val emoji: String,
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Sends reaction emoji for message m, then closes the action menu.
     */
    override fun invoke() {
        onReact(m, emoji)
        menu.value = false
    }
}
