/*
 * A no-argument callback that calls LegacyUpdate.download with its stored context each time it is
 * invoked.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.LegacyUpdate

private class DownloadLegacyUpdate(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        LegacyUpdate.download(context)
    }
}
