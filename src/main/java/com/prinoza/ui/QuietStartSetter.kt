/*
 * Writes the quiet-period start text into its state as typed, with no filtering.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class QuietStartSetter(private val quietStartState: MutableState<String>) : (String) -> Unit {
  override operator fun invoke(text: String) {
    quietStartState.value = text
  }
}
