/*
 * Adds one emoji cell per search hit to a lazy grid; tapping a cell passes that hit to onPick.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope

internal class HitsItems(
  private val hits: List<String>,
  private val onPick: (String) -> Unit,
) : (LazyGridScope) -> Unit {
  override fun invoke(receiver: LazyGridScope) {
    // The "s" prefix keeps these keys apart from recents keys built with "r".
    receiver.items(count = hits.size, key = { "s" + hits[it] }) { i ->
      EmojiCell(emoji = hits[i], onClick = { onPick(hits[i]) })
    }
  }
}
