/*
 * Maps a board entry to its id for use as a list key.
 */
package com.prinoza.ui

import uniffi.tern_mobile.BoardEntry

internal object BoardEntryIdKey : (BoardEntry) -> String {
    override fun invoke(entry: BoardEntry): String = entry.id
}
