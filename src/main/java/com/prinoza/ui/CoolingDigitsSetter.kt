/*
 * Stores cooling text with every non-digit removed, so "6a0" becomes "60".
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class CoolingDigitsSetter(private val coolingState: MutableState<String>) : (String) -> Unit {
  override operator fun invoke(text: String) {
    coolingState.value = text.filter(Char::isDigit)
  }
}
