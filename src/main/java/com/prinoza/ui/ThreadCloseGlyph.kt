/*
 * Implements the RowScope content lambda used by button slots, drawing the glyph at TernIcon.sm
 * size in the palette given at construction.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernIcon

/** Content of the dismiss button: a muted ✕ glyph. */
internal class ThreadCloseGlyph(private val colors: TernColors) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Glyph("✕", TernIcon.sm, colors.textMuted)
    }
}
