/*
 * Starts a new thread that calls HandoverImport.run with true; invoke returns without waiting.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport

internal class MoveConflictRunAction(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        Thread { HandoverImport.run(ctx, true) }.start()
    }
}
