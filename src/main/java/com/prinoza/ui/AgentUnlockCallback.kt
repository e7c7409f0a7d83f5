package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import uniffi.tern_mobile.AgentCustodyView

/** The unlock callback of the verb button: on success [which]'s action runs;
 *  on failure the error is shown and the screen refreshes. */
internal class AgentUnlockCallback(
  private val which: String,
  private val spaceId: MutableState<String>,
  private val error: MutableState<String?>,
  private val rev: MutableIntState,
) : (Result<AgentCustodyView>) -> Unit {
  /**
   * Result holds either a value or an exception, so exactly one branch runs.
   */
  override fun invoke(result: Result<AgentCustodyView>) {
    if (result.isSuccess) act(error, rev, AgentActionAfterUnlock(which, spaceId))
    result.exceptionOrNull()?.let {
      error.value = it.message
      // A failure with no message still bumps the revision so the screen refreshes.
      rev.intValue = rev.intValue + 1
    }
  }
}
