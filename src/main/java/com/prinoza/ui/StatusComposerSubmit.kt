package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore

// Posts a text status with the selected background, unless the text is blank.
internal class StatusComposerSubmit(
    private val spaceId: String,
    private val palette: List<String>,
    private val onClose: () -> Unit,
    private val textState: MutableState<String>,
    private val bgState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // For blank or whitespace-only text nothing is posted and the composer stays open.
        if (!textState.value.isBlank()) {
            // Throws if the background index is outside the palette.
            TernStore.postTextStatus(spaceId, textState.value.trim(), palette[bgState.value])
            onClose()
        }
    }
}
