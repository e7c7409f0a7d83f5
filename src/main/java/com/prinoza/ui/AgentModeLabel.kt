/*
 * Shows an AgentMode as its enum name lowercased with the first letter capitalised, so FOO_BAR
 * reads Foo_bar.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.AgentMode

internal class AgentModeLabel(private val m: AgentMode) {
  @Composable
  operator fun invoke() {
    Text(m.name.lowercase().replaceFirstChar { it.uppercase() })
  }
}
