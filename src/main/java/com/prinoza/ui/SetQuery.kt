/*
 * Text-change callback that writes each new value into the shared query state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class SetQuery(private val query: MutableState<String>) : (String) -> Unit {
  override fun invoke(value: String) {
    query.value = value
  }
}
