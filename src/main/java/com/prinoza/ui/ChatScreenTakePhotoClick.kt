/*
 * Click handler for taking a photo from the attach menu: it closes the menu, then starts capture
 * through launchTakePhoto if CAMERA permission is already granted, or else asks for that
 * permission with photoCamAsk.
 */
package com.prinoza.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import java.io.File

internal class ChatScreenTakePhotoClick(
    private val ctx: Context,
    private val photoCamAsk: ManagedActivityResultLauncher<String, Boolean>,
    private val attachMenu: MutableState<Boolean>,
    private val takePhoto: ManagedActivityResultLauncher<Uri, Boolean>,
    private val photoCaptureFile: MutableState<File?>,
    private val photoCaptureUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        attachMenu.value = false
        if (ctx.checkSelfPermission(Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            launchTakePhoto(
                ctx,
                takePhoto,
                photoCaptureFile,
                photoCaptureUri
            )
        } else {
            // This path only requests the permission; no capture starts during this call.
            photoCamAsk.launch(Manifest.permission.CAMERA)
        }
    }
}
