package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * A stateless trampoline for the file attach-menu's File row, the slot-hosted half of the
 * `pickFile` document-picker lambda.
 *
 * Sets `attachMenu=false` BEFORE launching `pickFile` with a wildcard MIME
 * (`arrayOf("*\/\*")`).
 */
internal class AttachPickFileAction(
    /** The `pickFile` document-picker launcher captured by this action instance. */
    private val pickFile: ManagedActivityResultLauncher<Array<String>, Uri?>,
    /** The attach-menu open flag this row closes. */
    private val attachMenu: MutableState<Boolean>,
) : () -> Unit {

    /**
     * The menu flag clears before launching, so the menu closes even if launch throws.
     */
    override fun invoke() {
        attachMenu.value = false
        pickFile.launch(arrayOf("*/*"))
    }
}
