/*
 * Removes the shown status through TernStore and then moves the viewer on with the same advance
 * step that a forward tap uses.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

import com.prinoza.TernStore

import uniffi.tern_mobile.StatusView

internal class StatusViewerDelete(
    private val spaceId: String,
    private val status: StatusView,
    private val items: List<StatusView>,
    private val onClose: () -> Unit,
    private val progressState: MutableState<Float>,
    private val indexState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // The delete call comes before the advance, and items is left as it was.
        TernStore.deleteStatus(spaceId, status.id)
        statusViewerAdvance(items, onClose, progressState, indexState)
    }
}
