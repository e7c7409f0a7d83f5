/*
 * Renders a fixed string as one small lazy-list line in the palette's danger colour.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class ItemTextDanger(
    private val colors: TernColors,
    private val text: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // This matches ItemTextMuted in every argument except colour, so the two kinds of line
        // keep the same size.
        Text(
            text = text,
            color = colors.danger,
            style = TernTheme.type.labelSmall,
        )
    }
}
