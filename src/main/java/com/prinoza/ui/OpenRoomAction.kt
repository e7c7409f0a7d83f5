/*
 * Hides the vault view, then writes the room's id into TernStore.openRoomRequest, shared state
 * that other code can observe and act on.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.SpaceView

private class OpenRoomAction(
    private val room: SpaceView,
    private val showVault: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showVault.value = false
        TernStore.openRoomRequest.value = room.id
    }
}
