package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore

/** Closes the confirmation, leaves the room, then closes the screen. */
internal class LeaveRoomAction(
    private val spaceId: String,
    private val onClose: () -> Unit,
    private val confirmLeave: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The dialog is hidden first. onClose runs only after leaveRoom returns.
        confirmLeave.value = false
        TernStore.leaveRoom(spaceId)
        onClose()
    }
}
