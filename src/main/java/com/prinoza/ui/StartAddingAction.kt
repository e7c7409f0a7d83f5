/*
 * Click handler that switches the adding state to the chosen board kind and clears the draft text.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

import uniffi.tern_mobile.BoardKind

internal class StartAddingAction(
    private val kind: BoardKind,
    private val adding: MutableState<BoardKind>,
    private val draft: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        adding.value = kind
        // The draft is emptied so text typed for an earlier kind does not carry over.
        draft.value = ""
    }
}
