package com.prinoza.ui

import com.prinoza.RoomStore
import uniffi.tern_mobile.ContactView

// Saves the trimmed name; on refusal the reason is shown and the dialog stays open.
internal class IdentityScreenRenameSave(
    private val contact: ContactView,
    private val name: androidx.compose.runtime.MutableState<String>,
    private val renaming: androidx.compose.runtime.MutableState<ContactView?>,
    private val refusal: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        // Surrounding whitespace is trimmed before saving. renaming is cleared only on success,
        // and any failure text goes to refusal.
        RoomStore.renameContact(contact.fingerprint, name.value.trim())
            .onSuccess { renaming.value = null }
            .onFailure { refusal.value = RoomStore.reason(it) }
    }
}
