package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * Stores edits of the add form's text field in the draft state.
 */
internal class DraftChangeHandler(
    private val draftState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(next: String) {
        // The new text is passed on as received, without trimming or checks.
        draftState.value = next
    }
}
