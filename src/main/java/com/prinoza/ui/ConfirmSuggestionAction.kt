/*
 * Confirms one board suggestion in a space through the shared TernStore client when invoked as a
 * click handler. The call runs inside act, which also receives the error and rev states.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.prinoza.TernStore

import uniffi.tern_mobile.BoardSuggestion

internal class ConfirmSuggestionAction(
    private val spaceId: String,
    private val suggestion: BoardSuggestion,
    private val notice: MutableState<String?>,
    private val error: MutableState<String?>,
    private val rev: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        act(
            error,
            rev,
            {
                val message =
                    TernStore
                        .client
                        .boardConfirm(
                            spaceId,
                            suggestion.id,
                        )
                // notice is written only after boardConfirm returns; if that call throws, this
                // line is skipped and notice keeps its earlier value.
                notice.value = message.reason
            },
        )
    }
}
