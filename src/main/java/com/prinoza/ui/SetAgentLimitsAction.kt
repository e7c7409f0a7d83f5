/*
 * Sends the given limits to the shared client's setAgentLimits each time it is invoked.
 */
package com.prinoza.ui

import com.prinoza.TernStore
import uniffi.tern_mobile.AgentLimitsView

internal class SetAgentLimitsAction(private val limits: AgentLimitsView) : () -> Unit {
  override operator fun invoke() {
    TernStore.client.setAgentLimits(limits)
  }
}
