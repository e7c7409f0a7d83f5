/*
 * Flips a board entry's done flag through the shared client by sending the opposite of the flag in
 * the entry captured at construction.
 */
package com.prinoza.ui

import com.prinoza.TernStore

import uniffi.tern_mobile.BoardEntry

internal class BoardToggleDoneCommand(
    private val spaceId: String, private val entry: BoardEntry,
) : () -> Unit {
    override fun invoke() {
        TernStore.client.boardSetDone(spaceId, entry.id, !entry.done)
    }
}
