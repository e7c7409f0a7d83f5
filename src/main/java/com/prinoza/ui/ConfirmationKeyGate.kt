package com.prinoza.ui

import android.content.Context
import com.prinoza.AgentCustody

/**
 * The gate in front of a purchase step that needs the assistant's key: the sealed keys are
 * unlocked first (a biometric), then the step runs. A failed unlock runs nothing and reports
 * its message instead.
 */
internal object ConfirmationKeyGate {
    fun unlockThen(context: Context, reason: String, onError: (String?) -> Unit, then: () -> Unit) {
        AgentCustody.unlock(context, reason) { result ->
            result.onSuccess { then() }.onFailure { onError(it.message) }
        }
    }
}
