/*
 * Fills a lazy emoji grid with a recent-emoji block and its full-width label, then the selected
 * catalog group's title and cells. Both states are read each time the content lambda runs.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import com.prinoza.ui.theme.TernColors

internal class EmojiGridContent(
    private val recents: MutableState<List<String>>,
    private val c: TernColors,
    private val onPick: (String) -> Unit,
    private val group: MutableState<Int>,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        if (recents.value.isNotEmpty()) {
            // The label spans the whole row, so recent emojis start on the next line.
            scope.item(span = FullLineSpan, content = { FrequentLabel(c)(this) })
            scope.items(
                count = recents.value.size,
                key = RecentKey(recents),
                itemContent = { RecentEmojiItem(onPick, recents)(this, it) },
            )
        }
        // group.value must be a valid index into EmojiCatalog.groups; .second is that group's
        // emoji list.
        val list = EmojiCatalog.groups[group.value].second
        scope.item(span = FullLineSpan, content = { GroupTitleItem(c, group)(this) })
        scope.items(count = list.size, key = GroupItemKey(group), itemContent = { GroupEmojiItem(list, onPick)(this, it) })
    }
}
