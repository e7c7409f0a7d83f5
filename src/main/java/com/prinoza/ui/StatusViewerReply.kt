/*
 * Used as a text callback, it stores each new reply text in replyState.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class StatusViewerReply(
    private val replyState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        replyState.value = text
    }
}
