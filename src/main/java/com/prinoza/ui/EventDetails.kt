/*
 * Renders an event's summary as three stacked texts: a labelled header, the title capped at two
 * lines, and a one-line caption joining the time text with the attendance count.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.EventTile

@Composable
private fun EventDetails(
    colors: TernColors,
    ev: EventTile,
) {
    Text("📅 Event", color = colors.accent, style = TernTheme.type.labelSmall)
    Text(ev.title, color = colors.text, style = TernTheme.type.bodyMedium, maxLines = 2)
    Text(
        "${ev.whenText} · ${ev.going} going",
        color = colors.textMuted,
        style = TernTheme.type.labelSmall,
        maxLines = 1,
    )
}
