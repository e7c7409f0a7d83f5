package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.BoardKind

/**
 * Runs [AddEntryAction] through [runAction], then closes the add form.
 */
internal class AddEntryAndClose(
    private val spaceId: String,
    private val kind: BoardKind,
    private val draftState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val revState: MutableIntState,
    private val addingState: MutableState<BoardKind?>,
) : Function0<Unit> {
    override fun invoke() {
        runAction(
            errorState = errorState,
            revState = revState,
            actionBlock = AddEntryAction(
                spaceId = spaceId, kind = kind, draftState = draftState,
            ),
        )
        // This runs after runAction returns, so the form closes only once the add has been
        // attempted; the draft is not cleared here.
        writeAdding(addingState, null)
    }
}
