/*
 * Click handler that exports the agent action log as plain text and opens a system share chooser
 * for it.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState

import com.prinoza.TernStore

class AgentsScreenShareLog(
private val scope: LazyItemScope,
private val ctx: Context,
private val error: MutableState<String?>,
) : () -> Unit {
override fun invoke() {
    // Any failure, whether in the export or in starting the chooser, puts its message into the
    // shared error state.
    runCatching {
        val text = TernStore.client.agentActionsExport()
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        ctx.startActivity(Intent.createChooser(send, "Share the agent log"))
    }.onFailure { error.value = it.message }
}
}
