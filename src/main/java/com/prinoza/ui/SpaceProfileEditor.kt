/*
 * Shows a dialog for editing the current user's nickname and status note in one room. It finds the
 * member flagged isMe, looks up that member's profile and fills the two text fields from it. When
 * Save is tapped, it passes those field states, onClose and a refusal state to
 * SpaceProfileSaveAction.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.prinoza.RoomStore
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/** Edits my nickname and status note in one room; Save closes it, a refusal stays on it. */
@Composable
fun SpaceProfileEditor(spaceId: String, onClose: () -> Unit) {
    // Starts from my current profile in this room, if I have one.
    val mine = remember(spaceId) {
        // Profiles are looked up by member name, so the name comes first; with no member flagged
        // isMe, mine stays null.
        val me = RoomStore.memberList(spaceId).firstOrNull { it.isMe }?.name
        me?.let { TernStore.spaceProfiles(spaceId)[it] }
    }
    // A missing profile or a missing field starts as an empty string, through orEmpty.
    val nickname = remember { mutableStateOf(mine?.nickname.orEmpty()) }
    val status = remember { mutableStateOf(mine?.statusNote.orEmpty()) }
    val refusal = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("You in this room") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(TernSpace.s2)) {
                SheetField(nickname.value, SpaceProfileNicknameLambda(nickname), "Nickname")
                SheetField(status.value, SpaceProfileStatusLambda(status), "Status note")
                Text(
                    "Only this room sees these. Leave the nickname empty to use your own name.",
                    color = TernTheme.colors.textMuted,
                    style = TernTheme.type.labelSmall,
                )
                // Shows the refusal state that is also handed to SpaceProfileSaveAction.
                RefusalText(refusal.value)
            }
        },
        confirmButton = {
            TextButton(onClick = SpaceProfileSaveAction(spaceId, nickname, status, onClose, refusal)) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("Cancel") } },
    )
}
