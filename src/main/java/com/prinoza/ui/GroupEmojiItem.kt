/*
 * Renders one catalog emoji as a cell. Clicking it passes list[index], the same emoji shown, to
 * onPick. index must lie within list.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GroupEmojiItem(
    private val list: List<String>,
    private val onPick: (String) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        EmojiCell(list[index], EmojiClick(onPick, list, index))
    }
}
