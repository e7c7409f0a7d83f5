/*
 * Runs a verb button tap: delegate and rotate go through the key-store unlock, and its callback
 * acts on success; any other verb revokes at once through act.
 */
package com.prinoza.ui

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.prinoza.AgentCustody

/** The verb button: delegate and rotate unlock the key store first, revoke acts at once. */
internal class AgentUnlockOrAct(
  private val which: String,
  private val actx: Context,
  private val lifecycle: MutableState<String?>,
  private val spaceId: MutableState<String>,
  private val error: MutableState<String?>,
  private val rev: MutableIntState,
) : () -> Unit {
  override fun invoke() {
    // Clears the lifecycle string first, so both paths start without it.
    lifecycle.value = null
    if (which == "delegate" || which == "rotate") {
      val why = if (which == "delegate") "Unlock the assistant's key store to delegate"
        else "Unlock the assistant's key store to rotate its key"
      AgentCustody.unlock(actx, why, AgentUnlockCallback(which, spaceId, error, rev))
    } else {
      // Any verb other than delegate or rotate, unknown ones included, takes this revoke path.
      act(error, rev, AgentRevokeAction(spaceId))
    }
  }
}
