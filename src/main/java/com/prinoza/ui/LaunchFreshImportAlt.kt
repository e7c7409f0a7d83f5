/*
 * A callback with the same steps as LaunchFreshImport: it starts a fresh import on the IO
 * dispatcher and reports success.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class LaunchFreshImportAlt(
    private val scope: CoroutineScope,
    private val onFinished: () -> Unit,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val started = withContext(Dispatchers.IO) { HandoverImport.startFresh(context) }
            // onFinished runs only when startFresh returned true, and it runs on the scope's
            // context.
            if (started) onFinished()
        }
    }
}
