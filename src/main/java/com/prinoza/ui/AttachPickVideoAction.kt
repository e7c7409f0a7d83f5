package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

/**
 * A stateless trampoline for the video attach-menu's Video row, the slot-hosted half of the
 * `pickVideo` ActivityResult lambda.
 *
 * Sets `attachMenu=false` BEFORE launching `pickVideo` with a video-only
 * `PickVisualMediaRequest`.
 */
internal class AttachPickVideoAction(
    /** The `pickVideo` pick-visual-media launcher captured by this action instance. */
    private val pickVideo: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
) : () -> Unit {

    /**
     * Closes the menu before launching, so it stays closed even if launch throws. The request is
     * video-only, which limits the picker to videos, unlike the image-only photo rows.
     */
    override fun invoke() {
        attachMenu.value = false
        pickVideo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
}
