/*
 * A callback that opens the system internal storage settings screen.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings

private class OpenInternalStorageSettings(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // runCatching drops any exception from startActivity, such as no activity handling the
        // intent.
        runCatching {
            context.startActivity(
                Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}
