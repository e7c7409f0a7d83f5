package com.prinoza.ui

import androidx.compose.runtime.MutableState

import com.prinoza.TernStore

/** The verb's action once the key store is unlocked: delegate or rotate. */
internal class AgentActionAfterUnlock(
  private val which: String,
  private val spaceId: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    // The space id is read when the action runs, not when it was built.
    val space = spaceId.value
    // Any verb other than "delegate" rotates.
    if (which == "delegate") TernStore.client.agentDelegate(space)
    else TernStore.client.agentRotate(space)
  }
}
