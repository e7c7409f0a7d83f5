/*
 * Wraps a capability and a target mode in a no-argument callback that passes a SetAgentModeAction,
 * with the shared error and revision states, to act.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.AgentCapabilityView
import uniffi.tern_mobile.AgentMode

internal class AgentModeChange(
  private val cap: AgentCapabilityView,
  private val m: AgentMode,
  private val spaceIdState: MutableState<String>,
  private val errorState: MutableState<String?>,
  private val revState: MutableIntState,
) : () -> Unit {
  override operator fun invoke() {
    act(errorState, revState, SetAgentModeAction(cap, m, spaceIdState))
  }
}
