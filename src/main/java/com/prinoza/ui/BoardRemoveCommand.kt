/*
 * Removes the captured entry, found by its id, from the given space's board through the shared
 * client.
 */
package com.prinoza.ui

import com.prinoza.TernStore

import uniffi.tern_mobile.BoardEntry

internal class BoardRemoveCommand(private val spaceId: String, private val entry: BoardEntry) : () -> Unit {
    override fun invoke() {
        TernStore.client.boardRemove(spaceId, entry.id)
    }
}
