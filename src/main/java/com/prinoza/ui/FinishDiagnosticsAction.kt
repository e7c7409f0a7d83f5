/*
 * Ends a diagnostics run by clearing the testing flag, incrementing diagRev and setting showDiag.
 * All three writes are posted together as one main-thread task.
 */
package com.prinoza.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class FinishDiagnosticsAction(
    private val testing: MutableState<Boolean>,
    private val diagRev: MutableIntState,
    private val showDiag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // State updates are posted to the main thread
        Handler(Looper.getMainLooper()).post {
            testing.value = false
            // Each call raises the value by one, so readers of diagRev see a new value every time.
            diagRev.intValue = diagRev.intValue + 1
            showDiag.value = true
        }
    }
}
