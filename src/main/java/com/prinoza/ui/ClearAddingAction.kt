package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.BoardKind

/**
 * Closes the add form without adding anything.
 */
internal class ClearAddingAction(
    private val addingState: MutableState<BoardKind?>,
) : Function0<Unit> {
    override fun invoke() {
        // Only the open kind is reset; the draft text stays.
        addingState.value = null
    }
}
