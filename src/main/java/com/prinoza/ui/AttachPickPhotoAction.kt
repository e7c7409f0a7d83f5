package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

/**
 * A stateless trampoline for the picture attach-menu's Photo row, the slot-hosted half of the
 * `pickPhoto` ActivityResult lambda.
 *
 * Sets `attachMenu=false` BEFORE launching `pickPhoto` with an image-only
 * `PickVisualMediaRequest`.
 */
internal class AttachPickPhotoAction(
    /** The `pickPhoto` pick-visual-media launcher captured by this action instance. */
    private val pickPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
) : () -> Unit {

    /**
     * Closes the menu first, so it stays closed even if launch throws. The request is image-only,
     * so the picker offers photos, not videos.
     */
    override fun invoke() {
        attachMenu.value = false
        pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
