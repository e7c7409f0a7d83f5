/*
 * Submits a report of the target message through TernStore, using the reason text current at click
 * time. It then clears the reporting state, which ends reporting.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class ReportMessageAction(
    private val spaceId: String,
    private val target: MessageView,
    private val channelId: String,
    private val reason: MutableState<String>,
    private val reporting: MutableState<MessageView?>
) : () -> Unit {
    override fun invoke() {
        TernStore.reportMessage(spaceId, target.id, reason.value, channelId)
        reporting.value = null
    }
}
