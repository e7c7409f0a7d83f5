/*
 * Runs LegacyMove.openNewApp with the held context, synchronously on the invoking thread.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.LegacyMove

internal class LegacyMovedOpenNewAppThirdAction(private val ctx: Context) : () -> Unit {
    override fun invoke() = LegacyMove.openNewApp(ctx)
}
