package com.prinoza.ui.theme

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * An emoji or symbol drawn as text at an icon size. The size is converted with the density only,
 * so the font scale does not grow it; color tints monochrome symbols and is ignored by emoji.
 */
@Composable
fun Glyph(
    glyph: String,
    size: Dp = TernIcon.md,
    color: Color = Color.Unspecified,
    modifier: Modifier = Modifier,
) {
    val fontSize = with(LocalDensity.current) { size.toSp() }
    Text(glyph, modifier, color = color, fontSize = fontSize, lineHeight = fontSize, maxLines = 1)
}
