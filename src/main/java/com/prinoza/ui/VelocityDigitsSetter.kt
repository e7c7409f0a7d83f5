/*
 * Keeps only digit characters, so "3x0" is stored as "30" before SaveLimitsAction parses it.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class VelocityDigitsSetter(private val velocityState: MutableState<String>) : (String) -> Unit {
  override operator fun invoke(text: String) {
    velocityState.value = text.filter(Char::isDigit)
  }
}
