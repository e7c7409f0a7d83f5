/*
 * Dismisses one board suggestion in a space through the TernStore client when invoked. The work is
 * passed to act along with the error and rev states, and no notice is set.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.prinoza.TernStore

import uniffi.tern_mobile.BoardSuggestion

internal class DismissSuggestionAction(
    private val spaceId: String,
    private val suggestion: BoardSuggestion,
    private val error: MutableState<String?>,
    private val rev: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        act(
            error,
            rev,
            {
                // Only the space id and the suggestion's id are sent; anything boardDismiss
                // returns is discarded.
                TernStore
                    .client
                    .boardDismiss(
                        spaceId,
                        suggestion.id,
                    )
            },
        )
    }
}
