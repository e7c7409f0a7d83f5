/*
 * Asks the shared client to set one capability's mode in a space when invoked.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.AgentCapabilityView
import uniffi.tern_mobile.AgentMode

internal class SetAgentModeAction(
  private val cap: AgentCapabilityView,
  private val mode: AgentMode,
  private val spaceIdState: MutableState<String>,
) : () -> Unit {
  /**
   * The space id is read from its state at call time, not at construction, so it matches the
   * latest selection.
   */
  override operator fun invoke() {
    TernStore.client.setAgentMode(spaceIdState.value, cap.id, mode)
  }
}
