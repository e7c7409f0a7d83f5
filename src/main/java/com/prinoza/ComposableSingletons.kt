package com.prinoza

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernTheme

/** Shared composable lambdas used by the main activity. */
object ComposableSingletons {
    internal val `lambda-1`: @Composable () -> Unit = {
        TernRoot()
    }
    /**
     * Wraps the root screen in the app theme.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        TernTheme(content = `lambda-1`)
    }
    /**
     * Reads peerName each time it composes.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("On a call with ${CallManager.peerName} — tap to return")
    }
}
