/*
 * Files a report of the target message through TernStore, opens a mail composer prefilled with the
 * same report, and then clears the reporting state. The store report comes first, so it is
 * recorded whether or not a mail app opens. The reason is read from its state when clicked, not
 * when the action is built.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class ReportByMailAction(
    private val spaceId: String,
    private val target: MessageView,
    private val channelId: String,
    private val rowScope: RowScope,
    private val reason: MutableState<String>,
    private val reportCtx: Context,
    private val reporting: MutableState<MessageView?>
) : () -> Unit {
    override fun invoke() {
        TernStore.reportMessage(spaceId, target.id, reason.value, channelId)
        // The excerpt keeps at most the first 500 characters of the body, so a 1,200-character
        // message adds only 500.
        val body =
            "Report from Tern (Android)\n" +
                "Channel: $channelId · message ${target.id}\n" +
                "Author: ${target.author}\n" +
                "Reason: ${reason.value}\n" +
                "Excerpt: ${target.body.take(500)}"
        // Subject and body are percent-encoded so that spaces and newlines survive inside the
        // mailto URI.
        val subject = Uri.encode("Report abuse on Tern")

        // Opening the mail app is best effort; a missing handler is ignored.
        runCatching {
            reportCtx.startActivity(
                Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:abuse@chat-service.example?subject=$subject&body=${Uri.encode(body)}")
                )
            )
        }
        // This runs even when starting the activity threw, because runCatching swallows that
        // failure.
        reporting.value = null
    }
}
