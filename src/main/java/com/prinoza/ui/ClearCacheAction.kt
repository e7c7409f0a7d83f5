/*
 * Empties the app cache directory, recreates it empty, then increments storageRev so Compose code
 * reading it sees a change.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState

private class ClearCacheAction(
    private val ctx: Context,
    private val storageRev: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Any failure is swallowed, and the counter is still incremented.
        runCatching {
            ctx.cacheDir.deleteRecursively()
            // deleteRecursively also removes the directory itself, so it is recreated here.
            ctx.cacheDir.mkdirs()
        }
        storageRev.intValue++
    }
}
