/*
 * Menu content with a single "Clear recents" item, enabled only while recents has entries.
 * Clicking it wipes stored recents through TernStore, empties the shared list and closes the menu.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.prinoza.TernStore

internal class RecentsMenuContent(
  private val recents: MutableState<List<String>>,
  private val menu: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(receiver: ColumnScope) {
    // Reading the state here re-enables the item when the list changes.
    val hasRecents = recents.value.isNotEmpty()
    // With no keys, remember keeps one click lambda across recompositions.
    DropdownMenuItem(text = { Text(text = "Clear recents") }, onClick = remember {
        {
          TernStore.clearRecentEmoji()
          recents.value = emptyList()
          menu.value = false
        }
      }, enabled = hasRecents)
  }
}
