/*
 * Closes the revoke-all confirmation, then revokes every agent through act, which is handed the
 * shared error and rev states.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ConfirmRevokeAction(
  private val confirmRevoke: MutableState<Boolean>,
  private val error: MutableState<String?>,
  private val rev: MutableIntState,
) : () -> Unit {
  override fun invoke() {
    confirmRevoke.value = false
    act(error, rev, RevokeAllAgents)
  }
}
