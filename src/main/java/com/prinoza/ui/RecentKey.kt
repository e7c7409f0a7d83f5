/*
 * Builds lazy-item keys for recents by prefixing "r" to each emoji.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class RecentKey(private val recents: MutableState<List<String>>) : (Int) -> Any {
  override fun invoke(i: Int): Any = "r" + recents.value[i]
}
