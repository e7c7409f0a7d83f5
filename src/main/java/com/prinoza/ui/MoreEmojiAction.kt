/*
 * Passes its message to the supplied more-emoji callback, then closes the menu; the callback runs
 * before the menu flag changes.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class MoreEmojiAction(
    private val onMoreEmoji: (MessageView) -> Unit,
    private val message: MessageView,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onMoreEmoji(message)
        menu.value = false
    }
}
