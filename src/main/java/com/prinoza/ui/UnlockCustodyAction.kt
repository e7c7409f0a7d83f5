/*
 * Unlock callback that calls AgentCustody.unlock with a fixed message and passes the result to an
 * UnlockResultHandler built on the same error and rev states.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.prinoza.AgentCustody

internal class UnlockCustodyAction(
    private val context: Context,
    private val error: MutableState<String?>,
    private val rev: MutableIntState,
) : () -> Unit {
    override fun invoke() = AgentCustody.unlock(
        context,
        "Seal the assistant's keys on this phone",
        UnlockResultHandler(error, rev),
    )
}
