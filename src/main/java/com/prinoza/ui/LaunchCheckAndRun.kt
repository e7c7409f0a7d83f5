/*
 * A callback that runs checkAndRun in a new coroutine on the given scope.
 */
package com.prinoza.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LaunchCheckAndRun(
    private val scope: CoroutineScope,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so the invoker never waits for the check to finish.
        scope.launch { checkAndRun(context) }
    }
}
