/*
 * Gesture loop that turns pinches and drags on one participant's video into zoom and pan values
 * stored per identity in CallManager. Each gesture runs from the first down until every pointer
 * lifts. The current zoom is reread on every event, so the per-event changes compound. Zoom stays
 * between 1 and 4, and pan is clamped using the latest size, which the caller keeps set to the
 * view's measured size.
 */
package com.prinoza.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.IntSize
import com.prinoza.CallManager

/**
 * Pinch/pan zoom for a single participant's remote video (`identity`).
 * Reads/writes `CallManager.zoom`/`CallManager.pan` keyed by identity.
 */
internal suspend fun PointerInputScope.remoteVideoPinchZoom(identity: String, size: MutableState<IntSize>) {
    awaitEachGesture {
        // Because requireUnconsumed is false, a gesture starts even if another handler already
        // consumed the down event.
        awaitFirstDown(requireUnconsumed = false)
        do {
            val event = awaitPointerEvent()
            val pressedCount = event.changes.count { it.pressed }
            // A missing entry means the view is unzoomed, so the zoom factor is 1.
            val currentZoom = CallManager.zoom[identity] ?: 1f
            // Track only two-finger pinches, or a one-finger pan while already
            // zoomed in.
            if (pressedCount >= 2 || currentZoom > 1.01f) {
                val zoomChange = event.calculateZoom()
                // For example, zoom 2 with a change of 1.5 gives 3, while zoom 3.5 times 1.5 gives
                // 5.25, which is clamped to 4.
                val newZoom = (currentZoom * zoomChange).coerceIn(1f, 4f)
                // Near 1, both entries are removed, so an unzoomed view stores nothing and its pan
                // returns to zero.
                if (newZoom <= 1.01f) {
                    CallManager.zoom.remove(identity)
                    CallManager.pan.remove(identity)
                } else {
                    val currentPan = CallManager.pan[identity] ?: Offset.Zero
                    val newPan = currentPan + event.calculatePan()
                    // Clamp panning to the zoomed content's bounds.
                    val maxX = size.value.width.toFloat() * (newZoom - 1f) / 2f
                    val maxY = size.value.height.toFloat() * (newZoom - 1f) / 2f
                    CallManager.zoom[identity] = newZoom
                    CallManager.pan[identity] = Offset(
                        newPan.x.coerceIn(-maxX, maxX),
                        newPan.y.coerceIn(-maxY, maxY),
                    )
                }
                // Consume moved pointers so they aren't handled again downstream.
                event.changes.forEach { if (it.positionChanged()) it.consume() }
            }
        } while (event.changes.any { it.pressed })
    }
}
