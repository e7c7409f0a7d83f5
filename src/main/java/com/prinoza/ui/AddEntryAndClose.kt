package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.BoardKind

/**
 * Runs [AddEntryAction] through [act], then closes the add form.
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
        act(
            error = errorState,
            rev = revState,
            block = AddEntryAction(
                spaceId = spaceId, kind = kind, draftState = draftState,
            ),
        )
        // This runs after act returns, so the form closes only once the add has been
        // attempted; the draft is not cleared here.
        addingState.value = null
    }
}
