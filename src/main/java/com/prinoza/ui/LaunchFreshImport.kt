/*
 * A callback that starts a fresh handover import in the background and calls onFinished once the
 * start succeeds.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class LaunchFreshImport(
    private val scope: CoroutineScope,
    private val onFinished: () -> Unit,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // startFresh runs on the IO dispatcher, and the result comes back on the scope's own
            // context.
            val started = withContext(Dispatchers.IO) { HandoverImport.startFresh(context) }
            // If startFresh returns false, onFinished is not called.
            if (started) onFinished()
        }
    }
}
