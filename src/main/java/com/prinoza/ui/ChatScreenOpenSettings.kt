package com.prinoza.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.compose.runtime.MutableState

/** Opens the system app-settings page so the user can grant a denied permission. */
internal class ChatScreenOpenSettings(
    private val ctx: Context,
    private val micDenied: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The package: URI opens this app's own details page.
        ctx.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${ctx.packageName}")
            )
        )
        // Resets the denied flag without checking whether the grant was given.
        micDenied.value = false
    }
}
