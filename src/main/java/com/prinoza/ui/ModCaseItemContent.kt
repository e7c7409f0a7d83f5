/*
 * Draws one row of a moderation case list as a lazy-list item. The invoke operator looks up the
 * case by index and draws a clickable column with three parts: a status line, an excerpt of at
 * most two lines, and an author, channel and reporter line. A divider follows the column. A tap
 * passes the case's reportId to onOpen through ModCaseOpenAction.
 */
package com.prinoza.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.ModAppealStatus
import uniffi.tern_mobile.ModCase

class ModCaseItemContent(
    private val cases: List<ModCase>,
    private val c: TernColors,
    private val onOpen: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within cases, or List.get throws IndexOutOfBoundsException.
        val mc = cases[index]
        val onOpenClick = ModCaseOpenAction(onOpen, mc)
        // The row is at least TernSpace.touch high even when the text is short. Padding comes
        // after clickable, so taps on the padded edge also open the case.
        Column(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onOpenClick)
                .heightIn(min = TernSpace.touch)
                .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(TernSpace.s2)) {
                Text(
                    statusLabel(mc.status),
                    color = statusColor(mc.status),
                    style = TernTheme.type.labelSmall,
                )
                // The Appealed tag shows only for FILED; every other appeal status adds nothing.
                if (mc.appealStatus == ModAppealStatus.FILED) {
                    Text("Appealed", color = c.warn, style = TernTheme.type.labelSmall)
                }
                // Priority shows as its raw string, pushed right by weight(1f). Only the exact
                // lowercase strings critical and high get the danger colour, so "High" stays
                // muted.
                Text(
                    mc.priority,
                    color = if (mc.priority == "critical" || mc.priority == "high") {
                        c.danger
                    } else {
                        c.textMuted
                    },
                    style = TernTheme.type.labelSmall,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.End,
                )
            }
            // An empty excerpt shows the placeholder instead.
            Text(
                mc.excerpt.ifEmpty { "(no text)" },
                color = c.text,
                style = TernTheme.type.bodyMedium,
                maxLines = 2,
            )
            // Author, channel and reporter are printed as given, with no fallback for empty
            // values.
            Text(
                "${mc.author} in ${mc.channelName} · reported by ${mc.reporter}",
                color = c.textMuted,
                style = TernTheme.type.labelSmall,
            )
        }
        // The divider sits outside the column in the item scope, so every row ends with one, the
        // last row included.
        HorizontalDivider(color = c.border)
    }
}
