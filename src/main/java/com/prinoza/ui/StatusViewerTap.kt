/*
 * Handles a finished tap in the status viewer by comparing its x position with the width of the
 * touched area, then either stepping back or advancing.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

import uniffi.tern_mobile.StatusView

internal class StatusViewerTap(
    private val scope: PointerInputScope,
    private val progressState: MutableState<Float>,
    private val indexState: MutableState<Int>,
    private val items: List<StatusView>,
    private val onClose: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Left 30% of the width → previous; the rest → next.
        if (offset.x < scope.size.width * 0.3f) {
            // Progress resets even on the first status, so a back tap there restarts it without
            // moving.
            progressState.value = 0f
            if (indexState.value > 0) indexState.value = indexState.value - 1
        } else {
            // Forward taps and deletion both go through statusViewerAdvance.
            statusViewerAdvance(items, onClose, progressState, indexState)
        }
    }
}
