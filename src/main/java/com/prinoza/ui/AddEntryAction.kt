package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.BoardKind

/**
 * Adds the current draft text as a new entry of [kind] to the board of [spaceId].
 */
internal class AddEntryAction(
    private val spaceId: String,
    private val kind: BoardKind,
    private val draftState: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // Only kind and the draft text vary; detail, whenText, currency and cadence are always
        // sent as "" and amountMinor as 0.
        TernStore.client.boardAdd(
            spaceId = spaceId,
            kind = kind,
            text = draftState.value,
            detail = "",
            whenText = "",
            amountMinor = 0L,
            currency = "",
            cadence = "",
        )
    }
}
