/*
 * No-argument action that passes a toggle-done command for one entry to act, together with the
 * shared error and revision state holders.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import uniffi.tern_mobile.BoardEntry

internal class BoardToggleDoneAction(
    private val spaceId: String, private val entry: BoardEntry,
    private val error: MutableState<String?>, private val rev: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        act(error, rev, BoardToggleDoneCommand(spaceId, entry))
    }
}
