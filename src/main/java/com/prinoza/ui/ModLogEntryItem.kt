/*
 * Draws one moderation log entry as a lazy-list row. The invoke operator takes the entry at the
 * given index and turns its kind code into a readable label. It shows that label with a short
 * ListStamp timestamp above the summary, then a divider. The Context is used only to format that
 * timestamp.
 */
package com.prinoza.ui

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.ModLogEntry

class ModLogEntryItem(
    private val rows: List<ModLogEntry>,
    private val c: TernColors,
    private val ctx: Context,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within rows, or List.get throws.
        val entry = rows[index]
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
            verticalArrangement = Arrangement.Top,
        ) {
            // The four known codes map to labels. Any other code, even an empty one, is shown as
            // is, so "warning" stays "warning".
            val kindLabel = when (entry.kind) {
                "report" -> "Report"
                "appeal" -> "Appeal"
                "decision" -> "Decision"
                "appeal_resolution" -> "Appeal answered"
                else -> entry.kind
            }
            Text(
                "$kindLabel · ${ListStamp.short(ctx, entry.at)}",
                color = c.textMuted,
                style = TernTheme.type.labelSmall,
            )
            // The summary has no line limit, unlike the two-line case excerpt.
            Text(entry.summary, color = c.text, style = TernTheme.type.bodyMedium)
        }
        HorizontalDivider(color = c.border)
    }
}
