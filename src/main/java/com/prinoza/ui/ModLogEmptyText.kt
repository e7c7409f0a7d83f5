/*
 * Draws one fixed message, muted and padded, saying nothing has been reported or acted on, as a
 * single lazy-list item.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

internal class ModLogEmptyText(private val c: TernColors) {
    /**
     * It takes no index because the text never varies; only its colour comes from the palette.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            "Nothing has been reported or acted on in this space.",
            color = c.textMuted,
            style = TernTheme.type.bodyMedium,
            modifier = Modifier.padding(TernSpace.gutter),
        )
    }
}
