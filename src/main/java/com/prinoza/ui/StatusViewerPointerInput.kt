/*
 * Sets up tap handling for the status viewer. A press pauses playback until the finger lifts, and
 * a finished tap steps between statuses or closes the viewer.
 */
package com.prinoza.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import uniffi.tern_mobile.StatusView

internal class StatusViewerPointerInput(
    private val pausedState: MutableState<Boolean>,
    private val progressState: MutableState<Float>,
    private val indexState: MutableState<Int>,
    private val items: List<StatusView>,
    private val onClose: () -> Unit,
) {
    /**
     * This is an extension on PointerInputScope, so it runs inside a pointer input block, and the
     * scope it passes as this gives the tap handler its size.
     */
    suspend fun PointerInputScope.invoke() {
        // A new StatusViewerPress is created for each press.
        detectTapGestures(
            onPress = { StatusViewerPress(pausedState).run { press(it) } },
            onTap = StatusViewerTap(this, progressState, indexState, items, onClose),
        )
    }
}
