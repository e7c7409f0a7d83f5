/*
 * Click handler for live scanning: it clears any scan error, then either starts scanning or asks
 * for the camera permission.
 */
package com.prinoza.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

/** Scan live when the camera is already allowed, otherwise ask for it first. */
internal class ScanCameraAction(
    private val ctx: Context,
    private val scanCamAsk: ManagedActivityResultLauncher<String, Boolean>,
    private val scanError: MutableState<String?>,
    private val liveScan: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
) : () -> Unit {
    override fun invoke() {
        scanError.value = null
        // The permission is checked on every click because it can be revoked between clicks. When
        // it is not granted, only the request launcher runs, and starting the scan after a grant
        // is left to that launcher's result callback.
        val granted = PackageManager.PERMISSION_GRANTED ==
            ctx.checkSelfPermission(Manifest.permission.CAMERA)
        if (granted) {
            startLiveScan(liveScan)
        } else {
            scanCamAsk.launch(Manifest.permission.CAMERA)
        }
    }
}
