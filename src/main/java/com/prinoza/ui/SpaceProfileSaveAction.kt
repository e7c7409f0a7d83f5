package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.RoomStore

/** Saves the trimmed nickname and status; closes the editor on success, otherwise shows the refusal reason. */
internal class SpaceProfileSaveAction(private val spaceId: String, private val nicknameDelegate: MutableState<String>, private val statusDelegate: MutableState<String>, private val onClose: () -> Unit, private val refusalDelegate: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // Trimming happens only here, so the editor keeps whatever spaces were typed.
        val saved = RoomStore.setMySpaceProfile(spaceId, nicknameDelegate.value.trim(), statusDelegate.value.trim())
        if (saved.isSuccess) onClose()
        // On failure the editor stays open and shows the reason.
        saved.exceptionOrNull()?.let { refusalDelegate.value = RoomStore.reason(it) }
    }
}
