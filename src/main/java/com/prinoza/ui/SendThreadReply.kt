/*
 * Sends the current draft as a reply under the given root message, then updates the shared draft,
 * answering and refusal states based on the outcome.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class SendThreadReply(
    private val spaceId: String,
    private val channelId: String,
    private val rootId: String,
    private val draft: MutableState<String>,
    private val answering: MutableState<MessageView?>,
    private val refusal: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val result = TernStore.sendThreadReply(
            spaceId,
            channelId,
            rootId,
            draft.value,
            answering.value?.id,
        )
        // Success empties the draft and clears answering, while failure leaves the draft intact
        // and stores an error message; a null or blank message falls back to the fixed text.
        result.fold(
            onSuccess = {
                draft.value = ""
                answering.value = null
            },
            onFailure = { e ->
                refusal.value = e.message?.ifBlank { null } ?: "Couldn't send that reply."
            },
        )
    }
}
