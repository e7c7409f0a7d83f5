package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernColors

// The Note tile on Home: a tap opens the room's shared note.
@Composable
internal fun LazyGridItemScope.NoteTileItem(
    spaceId: String,
    c: TernColors,
    revision: State<Long>,
    showNote: MutableState<Boolean>,
) {
    HomeTile(onClick = remember { { showNote.value = true } }) {
        // Reading revision.value here makes the tile recompose when the note revision changes.
        NoteTileBody(spaceId, c, revision.value)
    }
}

// Previews the first non-blank line of the room's shared note; re-read when the revision changes.
@Composable
private fun NoteTileBody(
    spaceId: String,
    c: TernColors,
    noteRev: Long,
) {
    Text("📝 Note", color = c.accent, style = com.prinoza.ui.theme.TernTheme.type.labelSmall)
    // Keyed on spaceId and noteRev: the store is re-read when the room or the revision changes,
    // not on other recompositions.
    val preview = remember(spaceId, noteRev) {
        TernStore.noteText(spaceId).lineSequence().firstOrNull { it.isNotBlank() }.orEmpty()
    }
    Text(
        preview.ifEmpty { "A shared page for this room" },
        color = c.text,
        style = com.prinoza.ui.theme.TernTheme.type.bodyMedium,
        maxLines = 2,
    )
    Text("Everyone edits the same note", color = c.textMuted, style = com.prinoza.ui.theme.TernTheme.type.labelSmall)
}
