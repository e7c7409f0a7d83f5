package com.prinoza.ui

import androidx.compose.runtime.MutableState

import com.prinoza.TernStore

/** The revoke verb's action: it needs no unlock. */
internal class AgentRevokeAction(private val spaceId: MutableState<String>) : () -> Unit {
  override fun invoke() {
    // The space id is read at run time, and no key store unlock happens first.
    TernStore.client.agentRevoke(spaceId.value)
  }
}
