/*
 * Handler that closes the share confirmation, then launches the system screen-capture consent
 * intent through projectionAsk, whose callback receives the result.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

internal class ControlsStartScreenShare(private val ctx: Context, private val projectionAsk: ManagedActivityResultLauncher<Intent, ActivityResult>, private val shareConfirm: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        shareConfirm.value = false
        val mpm = ctx.getSystemService(MediaProjectionManager::class.java)
        // If the MediaProjectionManager service is missing, nothing is launched and the
        // confirmation stays closed.
        if (mpm != null) projectionAsk.launch(mpm.createScreenCaptureIntent())
    }
}
