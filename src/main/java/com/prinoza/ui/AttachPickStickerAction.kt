package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

/**
 * A stateless trampoline for the picture attach-menu's Sticker row, the slot-hosted half of the
 * `pickSticker` ActivityResult lambda — the same pick-media launch as the photo row.
 *
 * Sets `attachMenu=false` BEFORE launching `pickSticker` with an image-only
 * `PickVisualMediaRequest`.
 */
internal class AttachPickStickerAction(
    /** The `pickSticker` pick-visual-media launcher captured by this action instance. */
    private val pickSticker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
) : () -> Unit {

    /**
     * Closes the menu first, so it stays closed even if launch throws. The request matches the
     * Photo row's image-only one; only the launcher and its result handler differ.
     */
    override fun invoke() {
        attachMenu.value = false
        pickSticker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
