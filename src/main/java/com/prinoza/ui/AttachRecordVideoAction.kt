package com.prinoza.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File

/**
 * A stateless trampoline for the video attach-menu's Record-video row, the slot-hosted half of
 * the `recordVideo` ActivityResult lambda.
 *
 * Clears the menu flag, asks for the camera permission when the context is an Activity, mints a
 * FileProvider-backed capture URI under a fresh `rec-<nanos>.mp4` cache file, stashes both in
 * their state slots, and launches the capture contract with that URI.
 */
internal class AttachRecordVideoAction(
    /** The context the capture file lives under. */
    private val ctx: Context,
    /** The `recordVideo` camera-capture launcher captured by this action instance. */
    private val recordVideo: ManagedActivityResultLauncher<Uri, Boolean>,
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
    /** The pending capture-file slot this row fills. */
    private val captureFile: MutableState<File?>,
    /** The pending capture-URI slot this row fills. */
    private val captureUri: MutableState<Uri?>,
) : () -> Unit {

    override fun invoke() {
        attachMenu.value = false
        // Permission request only works when the context is an Activity.
        (ctx as? Activity)?.let { act ->
            if (act.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions only shows the prompt and returns at once. The capture waits
                // for a later tap once the permission is granted.
                act.requestPermissions(arrayOf(Manifest.permission.CAMERA), 4)
                return
            }
        }
        // Sweep stale `rec-*.mp4` from cacheDir (older than 24h) before minting a
        // new capture.
        val cutoff = System.currentTimeMillis() - 24L * 60L * 60L * 1000L
        // The cutoff is 24 × 60 × 60 × 1000 = 86,400,000 ms before now. listFiles returns null on
        // an unreadable cache dir, which skips the sweep. Files that fail to delete match again
        // next time.
        ctx.cacheDir.listFiles { f ->
            f.name.startsWith("rec-") && f.name.endsWith(".mp4") && f.lastModified() < cutoff
        }?.forEach { it.delete() }
        // nanoTime keeps names distinct within the process, e.g. rec-5823104471200.mp4. The file
        // itself is not created here.
        val f = File(ctx.cacheDir, "rec-${System.nanoTime()}.mp4")
        // The authority must match the manifest's FileProvider entry covering cacheDir, or
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", f)
        // The launcher returns only a Boolean, so the file and URI are saved here for the result
        // handler.
        captureFile.value = f
        captureUri.value = uri
        recordVideo.launch(uri)
    }
}
