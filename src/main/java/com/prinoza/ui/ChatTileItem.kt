package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.MessageView

// The Chat tile on Home: a tap opens the room's chat.
@Composable
internal fun LazyGridItemScope.ChatTileItem(ev: MessageView, c: TernColors, onOpenChat: () -> Unit) {
    HomeTile(onClick = onOpenChat) {
        ChatTileBody(ev, c)
    }
}

// Shows the latest line of the room so Home reflects it at a glance.
@Composable
private fun ChatTileBody(ev: MessageView, c: TernColors) {
    // Short sender name taken from an "@name:server" id
    val sender = ev.author
        .let { it.substringAfter('@', it).substringBefore(':', it) }
    // Only the first non-blank line is shown. If every line is blank (e.g. "\n \n"), the body is
    // kept unchanged rather than giving an empty preview.
    val preview = ev.body.lineSequence().firstOrNull { it.isNotBlank() } ?: ev.body
    Text(
        "Chat · $sender: $preview",
        color = c.text,
        style = com.prinoza.ui.theme.TernTheme.type.bodyMedium,
        softWrap = false,
        maxLines = 2,
    )
    // Fixed hint text; the tap itself is handled by the enclosing HomeTile.
    Text(
        "Open Chat to read and write",
        color = c.textMuted,
        style = com.prinoza.ui.theme.TernTheme.type.labelSmall,
    )
}
