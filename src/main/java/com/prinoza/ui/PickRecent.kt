/*
 * Click handler that passes the recent emoji at a fixed index to onPick.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class PickRecent(
  private val onPick: (String) -> Unit,
  private val index: Int,
  private val recents: MutableState<List<String>>,
) : () -> Unit {
  override fun invoke() {
    // The list is read on click, not at construction, so it reflects current recents.
    onPick(recents.value[index])
  }
}
