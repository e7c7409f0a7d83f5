/*
 * Sets the shared menu flag to true; CloseMenu sets it back.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class OpenMenu(private val menu: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    menu.value = true
  }
}
