/*
 * Shows the current group's name, the first element of its catalog pair, as a small muted label.
 * Reading group.value inside the composable means the title recomposes when the selected group
 * changes.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class GroupTitleItem(
    private val c: TernColors,
    private val group: MutableState<Int>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        Text(
            text = EmojiCatalog.groups[group.value].first,
            color = c.textMuted,
            style = TernTheme.type.labelSmall,
        )
    }
}
