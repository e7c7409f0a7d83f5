/*
 * Draws menu rows: a glyph, a title and an optional muted line beneath. The two public entry
 * points differ only in whether the danger colour is used and whether a sub line can be passed.
 * Both delegate to one private layout, so spacing and touch size stay identical.
 */
package com.prinoza.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/** A tappable menu row: a glyph, a title and an optional line under it. */
@Composable
fun MenuRowButton(glyph: String, title: String, sub: String? = null, onClick: () -> Unit) {
    // Normal colours: accent glyph, plain title.
    MenuRow(glyph, title, sub, danger = false, onClick = onClick)
}

/** A menu row for an action that removes or hides something, in the danger colour. */
@Composable
fun MenuRowDestructive(glyph: String, title: String, onClick: () -> Unit) {
    // A destructive row never takes a sub line; it always passes null.
    MenuRow(glyph, title, null, danger = true, onClick = onClick)
}

/**
 * The only place the row layout lives. Changing it changes every menu row in both styles.
 */
@Composable
private fun MenuRow(glyph: String, title: String, sub: String?, danger: Boolean, onClick: () -> Unit) {
    val c = TernTheme.colors
    // clickable comes before padding, so the padding is part of the tap area. heightIn then keeps
    // the row at least TernSpace.touch tall, even for a one-line title.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = TernSpace.touch)
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // danger switches both the glyph and the title to the danger colour; the sub line stays
        // muted either way.
        Glyph(glyph, color = if (danger) c.danger else c.accent)
        // weight(1f) gives the text all the width left after the glyph and spacing, so long titles
        // wrap instead of pushing the row wider.
        Column(Modifier.weight(1f)) {
            Text(title, color = if (danger) c.danger else c.text, style = TernTheme.type.bodyLarge)
            // With no sub, no empty line is laid out, so single-line rows centre the title on the
            // glyph.
            if (sub != null) {
                Text(sub, color = c.textMuted, style = TernTheme.type.labelSmall)
            }
        }
    }
}
