/*
 * Ends reporting by setting the shared reporting state back to null, with no other effect.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class ClearReportingAction(
    private val reporting: MutableState<MessageView?>
) : () -> Unit {
    override fun invoke() {
        reporting.value = null
    }
}
