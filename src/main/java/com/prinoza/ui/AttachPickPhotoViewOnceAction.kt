package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

/**
 * A stateless trampoline for the picture attach-menu's View-once Photo row, the slot-hosted
 * half of the `pickOnce` ActivityResult lambda.
 *
 * Sets `attachMenu=false` BEFORE launching `pickOnce` with an image-only
 * `PickVisualMediaRequest`.
 */
internal class AttachPickPhotoViewOnceAction(
    /** The `pickOnce` pick-visual-media launcher captured by this action instance. */
    private val pickOnce: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
) : () -> Unit {

    /**
     * The menu flag is cleared before launching, so the menu closes even if launch throws. The
     * request is identical to Photo's, so only the receiving launcher sets view-once apart.
     */
    override fun invoke() {
        attachMenu.value = false
        pickOnce.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
