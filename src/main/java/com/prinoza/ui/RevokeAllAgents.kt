/*
 * Stateless singleton that asks the shared client to revoke all agents.
 */
package com.prinoza.ui

import com.prinoza.TernStore

internal object RevokeAllAgents : () -> Unit {
  override fun invoke() {
    TernStore.client.revokeAllAgents()
  }
}
