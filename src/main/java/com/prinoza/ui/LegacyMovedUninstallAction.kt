/*
 * Invoking calls HandoverImport.uninstallLegacy with the held context, on the caller's thread.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport

internal class LegacyMovedUninstallAction(private val ctx: Context) : () -> Unit {
    override fun invoke() = HandoverImport.uninstallLegacy(ctx)
}
