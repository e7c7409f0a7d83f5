/*
 * Click handler that clears any earlier scan error, then starts the photo-capture launcher with
 * its fixed target Uri.
 */
package com.prinoza.ui

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class CapturePhotoAction(
    private val takePhoto: ManagedActivityResultLauncher<Uri, Boolean>,
    private val captureUri: Uri,
    private val scanError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scanError.value = null
        takePhoto.launch(captureUri)
    }
}
