package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

/**
 * Renders one entry by index as a bullet line; index stays in range because the caller passes
 * items.size as count.
 */
internal class ItemBulletText(
    private val items: List<String>,
    private val colors: TernColors,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        Text(text = "• " + items[index], color = colors.text, style = TernTheme.type.bodyMedium)
    }
}
