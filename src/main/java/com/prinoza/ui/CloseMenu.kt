/*
 * Sets the shared menu flag to false, hiding whatever menu reads it.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class CloseMenu(private val menu: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    menu.value = false
  }
}
