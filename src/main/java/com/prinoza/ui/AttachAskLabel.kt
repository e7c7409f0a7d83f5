package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

/**
 * A stateless label for the attach menu's "Ask your chat" row — a sparkle glyph leads the
 * text, all in [TernColors.accent]. Text only: the composed clickable owns the tap.
 */
internal class AttachAskLabel(
    /** The picker's palette, read for the label's colour. */
    private val colors: TernColors,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The glyph is escaped to survive any source encoding. Accent colour sets this row apart
        // from the text-coloured rows.
        Text(
            "\u2726 Ask your chat",
            color = colors.accent,
        )
    }
}
