/*
 * Draws fixed reply-prompt text in the muted colour and the theme's bodyLarge style; the palette
 * is supplied when the label is constructed.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class ReplyLabel(private val colors: TernColors) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "Reply in thread",
            color = colors.textMuted,
            style = TernTheme.type.bodyLarge,
        )
    }
}
