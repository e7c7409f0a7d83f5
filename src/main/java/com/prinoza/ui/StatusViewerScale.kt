/*
 * Scales one progress-bar segment across its width. Segments before the current status are full,
 * the current one follows progressState, and later ones are empty.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

internal class StatusViewerScale(
    private val itemIndex: Int,
    private val indexState: MutableState<Int>,
    private val progressState: MutableState<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = when {
            itemIndex < indexState.value -> 1f
            // A progress of 0.4 draws the current segment at 40% of its width.
            itemIndex == indexState.value -> progressState.value
            else -> 0f
        }
        // With the pivot on the left edge, a segment grows from left to right.
        graphicsLayer.transformOrigin = TransformOrigin(0f, 0.5f)
    }
}
