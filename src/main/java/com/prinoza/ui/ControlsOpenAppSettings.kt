/*
 * Handler that opens the system app-details settings screen for this app, then clears showDenied
 * so its text is dismissed.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState

internal class ControlsOpenAppSettings(private val ctx: Context, private val showDenied: MutableState<String?>): () -> Unit {
    override fun invoke() {
        // The package: URI picks this app's own details page.
        ctx.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${ctx.packageName}")))
        showDenied.value = null
    }
}
