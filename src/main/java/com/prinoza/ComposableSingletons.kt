/*
 * Holds composable lambdas created once per process: themedRoot renders root's TernRoot inside
 * TernTheme, and returnToCallText reads CallManager.peerName each time it composes.
 */
package com.prinoza

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernTheme

/** Shared composable lambdas used by the main activity. */
object ComposableSingletons {
    internal val root: @Composable () -> Unit = {
        TernRoot()
    }
    internal val themedRoot: @Composable () -> Unit = {
        TernTheme(content = root)
    }
    internal val returnToCallText: @Composable RowScope.() -> Unit = {
        Text("On a call with ${CallManager.peerName} — tap to return")
    }
}
