/*
 * Stores the quiet-hours toggle that SaveLimitsAction reads when it saves.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class QuietOnSetter(private val quietOnState: MutableState<Boolean>) : (Boolean) -> Unit {
  override operator fun invoke(on: Boolean) {
    quietOnState.value = on
  }
}
