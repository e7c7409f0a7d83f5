/*
 * Confirm action for a scanned card: identity cards are saved as contacts under the trimmed
 * petname, and room cards are joined by invite code. Success calls onClose; failure puts
 * RoomStore's reason into error and does not close.
 */
package com.prinoza.ui

import com.prinoza.RoomStore
import com.prinoza.TernStore
import uniffi.tern_mobile.ScannedCard

internal class ScannedCardConfirm(
    private val identity: Boolean,
    private val raw: String,
    private val card: ScannedCard,
    private val petname: androidx.compose.runtime.MutableState<String>,
    private val onClose: () -> Unit,
    private val error: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        if (identity) {
            // On a key change the existing fingerprint is passed along so
            // the old contact is replaced.
            RoomStore.addContact(
                raw,
                petname.value.trim(),
                if (card.keyChanged) card.existingFingerprint else null,
            )
                .onSuccess { onClose() }
                .onFailure { error.value = RoomStore.reason(it) }
        } else {
            // An empty card name falls back to "Room".
            TernStore.joinRoom(card.name.ifEmpty { "Room" }, card.inviteCode)
                .onSuccess {
                    onClose()
                    // After onClose, the join result is posted to openRoomRequest.
                    TernStore.openRoomRequest.value = it
                }
                .onFailure { error.value = RoomStore.reason(it) }
        }
    }
}
