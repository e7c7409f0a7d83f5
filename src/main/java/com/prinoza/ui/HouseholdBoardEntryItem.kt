package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.BoardEntry
import uniffi.tern_mobile.BoardKind

// Lazy list item showing one board entry row.
class HouseholdBoardEntryItem(
    private val items: List<Any?>,
    private val kind: BoardKind,
    private val spaceId: String,
    private val errorState: MutableState<String?>,
    private val revState: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Unchecked cast: every index this item renders must hold a BoardEntry, or this throws
        // ClassCastException.
        val entry = items[index] as BoardEntry
        // The kind comes from the constructor, not the entry; done and remove share the same
        // space, error and revision states.
        EntryRow(
            entry,
            kind,
            BoardToggleDoneAction(spaceId, entry, errorState, revState),
            BoardRemoveAction(spaceId, entry, errorState, revState),
        )
    }
}
