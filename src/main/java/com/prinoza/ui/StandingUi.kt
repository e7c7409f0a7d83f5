/*
 * Shows a read-only view of a room this phone was removed from. It reads the room's name from
 * TernStore's room flow and takes a one-time snapshot of that room's stored messages. It lays out
 * a header, a standing banner, the message list with a closing note, and a leave button. The Info
 * button sets local state that shows MembersScreen, and leaving calls TernStore.leaveRoom before
 * navigating back.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.MessageKind
import uniffi.tern_mobile.RoomStanding

/** Read-only screen for a room this phone was removed from: received history and a way to leave. */
@Composable
fun RemovedRoomScreen(spaceId: String, onBack: () -> Unit) {
    val c = TernTheme.colors
    val context = LocalContext.current
    // Collected with lifecycle awareness, so the header name follows room-list updates only while
    // the screen is at least started.
    val rooms by TernStore.rooms.collectAsStateWithLifecycle()
    // Null when the room is missing from the list, in which case the header falls back to "Room".
    val view = rooms.firstOrNull { it.id == spaceId }
    // Stored history only, without deleted messages.
    val history = remember(spaceId) { TernStore.messages(spaceId).filter { !it.deleted } }
    // Plain remember, so the members overlay closes again after a configuration change.
    var showInfo by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(c.bg).safeDrawingPadding()) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = TernSpace.touch).padding(horizontal = TernSpace.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, modifier = Modifier.size(TernSpace.touch)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = c.accent)
            }
            // Weight gives the title column the leftover width, keeping the Info button at the end
            // while long names are cut to one line.
            Column(Modifier.weight(1f)) {
                Text(view?.name ?: "Room", color = c.text, maxLines = 1, style = TernTheme.type.titleMedium)
                Text("Removed · read-only", color = c.danger, style = TernTheme.type.labelSmall)
            }
            TextButton(onClick = { showInfo = true }) { Text("Info", color = c.accent) }
        }
        StandingBanner(RoomStanding.REMOVED)
        // Weighting the list keeps the Leave button pinned at the bottom, however long the history
        // is.
        LazyColumn(Modifier.weight(1f)) {
            items(history.size) { i ->
                val msg = history[i]
                Column(Modifier.fillMaxWidth().padding(horizontal = TernSpace.gutter, vertical = TernSpace.s1)) {
                    Text(
                        "${msg.author} · ${ListStamp.short(context, msg.sentAt)}",
                        color = c.textMuted, style = TernTheme.type.labelSmall,
                    )
                    // Non-blank text wins over the kind, so a photo with the caption "hi" shows
                    // "hi", and a blank photo shows "Photo".
                    val body = when {
                        msg.body.isNotBlank() -> msg.body
                        msg.kind == MessageKind.PHOTO -> "Photo"
                        msg.kind == MessageKind.VOICE -> "Voice note"
                        msg.kind == MessageKind.VIDEO -> "Video"
                        else -> "(no text)"
                    }
                    Text(body, color = c.text, style = TernTheme.type.bodyMedium)
                }
            }
            // The note comes after the last message and is still shown when the history is empty.
            item {
                Text(
                    "This is everything this phone received before it was removed. " +
                        "You can't write here — nothing you send could be read by anyone.",
                    modifier = Modifier.padding(TernSpace.gutter),
                    color = c.textMuted, style = TernTheme.type.labelSmall,
                )
            }
        }
        // Leaves the room first and then navigates back through the caller's handler.
        TextButton(
            onClick = { TernStore.leaveRoom(spaceId); onBack() },
            modifier = Modifier.fillMaxWidth().heightIn(min = TernSpace.touch),
        ) { Text("Leave room", color = c.danger) }
    }
    if (showInfo) {
        // Members list for this room, shown over the screen.
        MembersScreen(spaceId = spaceId, onClose = { showInfo = false })
    }
}
