/*
 * Sets the shared lifecycle string to null when invoked.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ClearLifecycleAction(private val lifecycle: MutableState<String?>) : () -> Unit {
  override fun invoke() {
    lifecycle.value = null
  }
}
