/*
 * Builds updated agent limits from the form states and passes a SetAgentLimitsAction, with the
 * error and revision states, to act. The policy's current limits are copied, so any field not set
 * here keeps its value.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.TimeZone
import uniffi.tern_mobile.AgentPolicyView

internal class SaveLimitsAction(
  private val policy: AgentPolicyView,
  private val quietOnState: MutableState<Boolean>,
  private val quietStartState: MutableState<String>,
  private val quietEndState: MutableState<String>,
  private val velocityState: MutableState<String>,
  private val coolingState: MutableState<String>,
  private val errorState: MutableState<String?>,
  private val revState: MutableIntState,
) : () -> Unit {
  override operator fun invoke() {
    // With quiet hours off, both quiet minutes are sent as -1; otherwise each time text goes
    // through parseMinute. Velocity or cooling text that is empty or outside the UInt range falls
    // back to 30 or 60, so an empty cooling field saves 60.
    val limits = policy.limits
    // The window is always 60 minutes. The offset is taken at save time, so UTC+5:30 gives 330.
    act(
      errorState,
      revState,
      SetAgentLimitsAction(
        limits.copy(
          quietStartMinute = if (quietOnState.value) parseMinute(quietStartState.value) else -1,
          quietEndMinute = if (quietOnState.value) parseMinute(quietEndState.value) else -1,
          velocityMax = velocityState.value.toUIntOrNull() ?: 30u,
          velocityWindowMinutes = 60u,
          coolingOffSeconds = coolingState.value.toUIntOrNull() ?: 60u,
          // Current local UTC offset in minutes
          utcOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000,
        ),
      ),
    )
  }
}
