/*
 * Keeps the viewer paused for as long as a finger stays down.
 */
package com.prinoza.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class StatusViewerPress(
    private val pausedState: MutableState<Boolean>,
) {
    suspend fun PressGestureScope.press(offset: Offset) {
        pausedState.value = true
        // The result is ignored, so the flag clears both on release and on cancellation.
        tryAwaitRelease()
        pausedState.value = false
    }
}
