package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

/**
 * A stateless trampoline for the video attach-menu's View-once Video row, the slot-hosted
 * half of the `pickVideoOnce` ActivityResult lambda.
 *
 * Sets `attachMenu=false` BEFORE launching `pickVideoOnce` with a video-only
 * `PickVisualMediaRequest`.
 */
internal class AttachPickVideoViewOnceAction(
    /** The `pickVideoOnce` pick-visual-media launcher captured by this action instance. */
    private val pickVideoOnce: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
) : () -> Unit {

    /**
     * Closes the menu before launching, so it stays closed even if launch throws. The request is
     * identical to the Video row's, so only the receiving launcher sets view-once apart.
     */
    override fun invoke() {
        attachMenu.value = false
        pickVideoOnce.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
}
