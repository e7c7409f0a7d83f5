/*
 * Records which message the emoji picker is for by storing it in the shared emojiFor state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class EmojiForSetter(private val emojiFor: MutableState<MessageView?>) : Function1<MessageView, Unit> {
    override fun invoke(message: MessageView) {
        emojiFor.value = message
    }
}
