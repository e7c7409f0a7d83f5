package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** Writes the edited petname back into the scanned-card dialog's state. */
internal class ScannedCardDialogPetnameLambda(private val petname: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the raw text; trimming happens only when the profile is saved.
     */
    override fun invoke(text: String) {
        petname.value = text
    }
}
