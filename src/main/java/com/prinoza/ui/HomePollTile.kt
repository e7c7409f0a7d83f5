/*
 * Draws a home-grid tile for a poll that opens the chat when tapped, showing a header, the
 * question and a vote summary.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.PollTile

@Composable
internal fun LazyGridItemScope.HomePollTile(
    poll: PollTile,
    colors: TernColors,
    onOpenChat: () -> Unit,
) {
    HomeTile(onClick = onOpenChat) {
        Text("📊 Poll", color = colors.accent, style = TernTheme.type.labelSmall)
        Text(poll.question, color = colors.text, style = TernTheme.type.bodyMedium, maxLines = 2)
        // The leader part is appended only when leader is non-empty, so 12 votes led by "Yes"
        // reads "12 votes · Yes leads", otherwise just "12 votes".
        Text(
            "${poll.totalVotes} votes" + if (poll.leader.isNotEmpty()) " · ${poll.leader} leads" else "",
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
            maxLines = 1,
        )
    }
}
