/*
 * Callback that hands its stored context to LegacyMove.download when invoked.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.LegacyMove

internal class LegacyMoveCardDownloadAction(private val ctx: Context) : () -> Unit {
    override fun invoke() = LegacyMove.download(ctx)
}
