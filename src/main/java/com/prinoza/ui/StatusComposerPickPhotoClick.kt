/*
 * Serves as a click callback; each call starts the caller's launcher, whose result callback later
 * gets the chosen Uri, or null.
 */
package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

// Opens the image picker for a photo status.
internal class StatusComposerPickPhotoClick(
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // ImageOnly keeps videos out of the picker.
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
