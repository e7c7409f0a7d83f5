/*
 * Renders a fixed string as one small lazy-list line in the palette's muted colour.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class ItemTextMuted(
    private val colors: TernColors,
    private val text: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // Style is the theme's labelSmall, the same as the danger, generated-by and header items.
        Text(
            text = text,
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
        )
    }
}
