/*
 * Adds one lazy-list row per saved message. Each row shows an accent-colored "author · space"
 * label above the message body. The list and colors are fixed when the object is built, so the
 * rows show that snapshot. To show changed data, build a new instance with the new list.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.SavedMessage

private class SavedMessagesList(
    private val saved: List<SavedMessage>,
    private val c: TernColors,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // No key is passed, so Compose tells rows apart by index, and saved[i] is read inside the
        // row. An empty list adds no rows.
        lazyColumn.items(saved.size) { i ->
            val m = saved[i]
            Column(
                Modifier.padding(vertical = TernSpace.s1),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A message by author A in space B gets the label "A · B".
                Text(
                    "${m.author} · ${m.spaceName}",
                    color = c.accent,
                    style = TernTheme.type.labelSmall,
                )
                // Bodies longer than three lines are cut off, so the full text is not shown in
                // this row.
                Text(
                    m.body,
                    color = c.text,
                    maxLines = 3,
                    style = TernTheme.type.bodyMedium,
                )
            }
        }
    }
}
