/*
 * A no-argument callback that calls HandoverImport.uninstallLegacy with its stored context.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport

private class UninstallLegacy(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        HandoverImport.uninstallLegacy(context)
    }
}
