package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.RoomStore

/** Saves the trimmed nickname and status; closes the editor on success, otherwise shows the refusal reason. */
internal class SpaceProfileSaveAction(private val spaceId: String, private val nickname: MutableState<String>, private val status: MutableState<String>, private val onClose: () -> Unit, private val refusal: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // Trimming happens only here, so the editor keeps whatever spaces were typed.
        val saved = RoomStore.setMySpaceProfile(spaceId, nickname.value.trim(), status.value.trim())
        if (saved.isSuccess) onClose()
        // On failure the editor stays open and shows the reason.
        saved.exceptionOrNull()?.let { refusal.value = RoomStore.reason(it) }
    }
}
