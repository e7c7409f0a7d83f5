/*
 * Asks the client to post the space's digest, turns the outcome into a message, passes it to
 * onResult, then calls onClose.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import com.prinoza.TernStore

internal class PostDigestAction(
    private val thisRow: RowScope,
    private val onResult: (String) -> Unit,
    private val onClose: () -> Unit,
    private val spaceId: String,
) : () -> Unit {
    override fun invoke() {
        // runCatching turns any thrown exception into a failure, and its message is shown instead,
        // or "failed" when the message is null.
        val result = runCatching { TernStore.client.boardPostDigest(spaceId) }
        val message = result.fold(
            onSuccess = { view ->
                if (view.allowed) "Posted to the room, labelled as the assistant's."
                else "Not posted: ${view.reason}"
            },
            onFailure = { e -> e.message ?: "failed" },
        )
        onResult(message)
        onClose()
    }

}
