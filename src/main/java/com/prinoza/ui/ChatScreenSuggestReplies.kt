/*
 * Suspend function that returns TernStore's reply suggestions for this space and channel.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

import com.prinoza.TernStore

import uniffi.tern_mobile.SuggestionSet

import kotlinx.coroutines.CoroutineScope

internal class ChatScreenSuggestReplies(
    private val spaceId: String,
    private val channelId: MutableState<String>
) : suspend (CoroutineScope) -> SuggestionSet? {
    /**
     * channelId.value is read on every call, so a later channel change is picked up.
     */
    override suspend fun invoke(scope: CoroutineScope): SuggestionSet? = TernStore.suggestReplies(spaceId, channelId.value)
}
