/*
 * Draws the midline horizontal ellipsis character through Glyph in the theme's muted text color.
 */
package com.prinoza.ui

import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernColors

internal class MoreGlyph(private val colors: TernColors) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Glyph(glyph = "\u22EF", color = colors.textMuted)
  }
}
