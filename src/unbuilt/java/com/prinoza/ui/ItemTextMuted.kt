package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

/**
 * Lazy-list item for secondary text: a fixed string in the muted color at label-small size, laid
 * out like ItemTextDanger.
 */
internal class ItemTextMuted(
    private val colors: TernColors,
    private val text: String,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        Text(
            text = text,
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
        )
    }
}
