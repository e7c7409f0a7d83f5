/*
 * Click handler that clears any scan error and opens the system photo picker limited to images;
 * the launcher's callback receives the chosen Uri, or null when nothing is picked.
 */
package com.prinoza.ui

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

internal class PickImageAction(
    private val pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val scanError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scanError.value = null
        pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
