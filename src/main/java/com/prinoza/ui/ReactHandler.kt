/*
 * Adapts react to a callback that takes a message and an emoji, binding the space id, channel
 * state and emoji tick state given at construction.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ReactHandler(
    private val spaceId: String,
    private val channelId: MutableState<String>,
    private val emojiTick: MutableState<Int>,
) : Function2<MessageView, String, Unit> {
    override fun invoke(message: MessageView, emoji: String) {
        react(spaceId, channelId, emojiTick, message, emoji)
    }
}
