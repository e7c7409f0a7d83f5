/*
 * Click handler that writes its fixed index into the shared selected-group state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class SelectGroup(
  private val index: Int,
  private val group: MutableState<Int>,
) : () -> Unit {
  override fun invoke() {
    group.value = index
  }
}
