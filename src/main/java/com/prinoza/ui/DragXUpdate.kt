package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** The drag-update handler: record the first offset value. */
private class DragXUpdate(private val dragX: MutableState<Float>) : (Float, Float) -> Unit {
    override fun invoke(
        x: Float,
        y: Float,
    ) {
        // Only the first value is kept; the second, y, is ignored.
        dragX.value = x
    }
}
