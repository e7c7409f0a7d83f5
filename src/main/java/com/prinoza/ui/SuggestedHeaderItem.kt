/*
 * Renders the header line for suggestions drawn from chat, using the palette's accent colour and
 * the theme's labelSmall style.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class SuggestedHeaderItem(
    private val colors: TernColors,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // The escape at the start puts a single Unicode character before the words.
        Text(
            text = "\u2728 Suggested from your chat",
            color = colors.accent,
            style = TernTheme.type.labelSmall,
        )
    }
}
