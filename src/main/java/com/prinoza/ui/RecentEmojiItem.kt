/*
 * Renders one recent emoji, looked up by index in recents, as a cell that reports clicks through
 * PickRecent.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class RecentEmojiItem(
    private val onPick: (String) -> Unit,
    private val recents: MutableState<List<String>>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val emoji = recents.value[index]
        // Keyed on index and onPick only, so the same handler instance survives recompositions
        // while those two stay unchanged.
        val onClick = remember(index, onPick) { PickRecent(onPick, index, recents) }
        EmojiCell(emoji, onClick)
    }
}
