/*
 * Lists the rooms from TernStore.rooms, leaving out vaulted ones, and opens a room on tap or its
 * options sheet on long-press. RoomsScreen owns two bits of state: newRoom shows NewRoomSheet, and
 * options holds the room whose sheet is open. Each sheet action calls TernStore and then onClose,
 * which clears options and removes the sheet along with everything it remembered. Room info, Clear
 * and Leave first hide the sheet through sheetOpen, then show their own screen or dialog. That
 * screen or dialog ends with the same onClose.
 */
package com.prinoza.ui

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.SpaceView

/**
 * The Chats tab: every room on this phone, newest first (pinned ones on top, as the store orders
 * them). Tap opens a room; long-press offers its options; "New" creates a room or joins one by
 * code. Hidden (vaulted) rooms stay out of this list — they live behind You → Hidden rooms.
 */
@Composable
fun RoomsScreen(onOpenRoom: (String) -> Unit) {
    val colors = TernTheme.colors
    val rooms by TernStore.rooms.collectAsStateWithLifecycle()
    // Filtered on every recomposition. The store's order is kept, and only rooms with vaulted set
    // are dropped.
    val shown = rooms.filter { !it.vaulted }
    var newRoom by remember { mutableStateOf(false) }
    // The room whose options sheet is open.
    var options by remember { mutableStateOf<SpaceView?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg)
            .safeDrawingPadding(),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Chats",
                color = colors.text,
                style = TernTheme.type.displaySmall,
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = { newRoom = true }, modifier = Modifier.heightIn(min = TernSpace.touch)) {
                Text("New room", color = colors.accent, style = TernTheme.type.titleMedium)
            }
        }
        // The empty state depends on the filtered list, so a phone whose only rooms are hidden
        // also sees "No rooms yet".
        if (shown.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize().padding(TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s3, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("No rooms yet", color = colors.text, style = TernTheme.type.titleLarge)
                Text(
                    "Create a room and share its code, or join one with a code someone gave you. " +
                        "Everything in a room is encrypted end to end.",
                    color = colors.textMuted,
                    style = TernTheme.type.bodyMedium,
                    textAlign = TextAlign.Center,
                )
                TextButton(onClick = { newRoom = true }) {
                    Text("Create or join a room", color = colors.accent, style = TernTheme.type.titleMedium)
                }
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keyed by room id, so a reordering (a new message, a pin) moves rows rather than
                // rebuilding them. Duplicate ids in the store's list would make LazyColumn throw.
                items(shown, key = { it.id }) { room ->
                    RoomRow(room, onOpen = { onOpenRoom(room.id) }, onOptions = { options = room })
                    HorizontalDivider(color = colors.border)
                }
            }
        }
    }

    // Opening a room from the sheet sets newRoom to false before navigating, so the sheet is not
    // still showing when the room opens.
    if (newRoom) {
        NewRoomSheet(
            onDismiss = { newRoom = false },
            onOpenRoom = { id -> newRoom = false; onOpenRoom(id) },
        )
    }
    // The sheet exists only while options is non-null. Its onClose sets options to null, which
    // drops the sheet's remembered state, so the next long-press starts with the sheet open and no
    // dialog.
    options?.let { room -> RoomOptionsSheet(room) { options = null } }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun RoomRow(room: SpaceView, onOpen: () -> Unit, onOptions: () -> Unit) {
    val colors = TernTheme.colors
    val ctx = LocalContext.current
    // An empty name shows as "Room", both here and in the options sheet, and is also the name
    // passed to Avatar.
    val name = room.name.ifEmpty { "Room" }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = TernSpace.touch)
            .combinedClickable(onClick = onOpen, onLongClick = onOptions, onLongClickLabel = "Room options")
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s3),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The room's photo is used when set; otherwise avatarRef is used.
        Avatar(name, room.photoRef ?: room.avatarRef, size = 48)
        Column(Modifier.weight(1f)) {
            Text(
                text = name + (if (room.pinned) " 📌" else "") + (if (room.muted) " 🔇" else ""),
                style = TernTheme.type.titleMedium,
                color = colors.text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = when {
                    room.preview.isNotBlank() -> room.preview
                    room.awaiting -> "Waiting to be let in…"
                    else -> "No messages yet"
                },
                style = TernTheme.type.bodyMedium,
                color = colors.textMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(TernSpace.s1)) {
            Text(ListStamp.short(ctx, room.latestAt), style = TernTheme.type.labelSmall, color = colors.textMuted)
            // A count for unread messages; a plain dot for a room marked unread by hand.
            if (room.unread > 0u || room.markedUnread) {
                // unread is unsigned, so it is converted for the comparisons below. A room marked
                // by hand with no real unread messages reaches here with count 0.
                val count = room.unread.toInt()
                // A muted room's badge uses the muted text colour instead of accent, so its unread
                // count stands out less.
                Box(
                    Modifier
                        .background(if (room.muted) colors.textMuted else colors.accent, CircleShape)
                        .padding(horizontal = TernSpace.s2)
                        .heightIn(min = TernSpace.s4),
                    contentAlignment = Alignment.Center,
                ) {
                    // count 0 shows a single space, which leaves a blank badge as the dot.
                    // Examples: 7 shows "7", 99 shows "99", 150 shows "99+".
                    Text(
                        if (count == 0) " " else if (count > 99) "99+" else "$count",
                        color = colors.onAccent,
                        style = TernTheme.type.labelSmall,
                    )
                }
            }
        }
    }
}

/** Long-press options of one room. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RoomOptionsSheet(room: SpaceView, onClose: () -> Unit) {
    val colors = TernTheme.colors
    val ctx = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val name = room.name.ifEmpty { "Room" }
    // The sheet closes while a dialog or the room info stays up.
    val sheetOpen = remember { mutableStateOf(true) }
    var info by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }
    val confirmLeave = remember { mutableStateOf(false) }

    // Room info, Clear for me and Leave room set sheetOpen to false before showing their
    // follow-up, so the sheet leaves composition and never stacks under it. Options itself stays
    // set, so the follow-up keeps its room.
    if (sheetOpen.value) {
        // Swiping the sheet away is the same as finishing: options is cleared in RoomsScreen.
        ModalBottomSheet(onDismissRequest = onClose, containerColor = colors.surface) {
            Column(Modifier.padding(bottom = TernSpace.s5).navigationBarsPadding()) {
                Text(
                    name,
                    color = colors.text,
                    style = TernTheme.type.titleLarge,
                    modifier = Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
                )
                // Copies room.inviteCode as it is, confirms with a toast, and closes the sheet.
                ActionRow("Copy invite code") {
                    clipboard.setText(AnnotatedString(room.inviteCode))
                    Toast.makeText(ctx, "Invite code copied.", Toast.LENGTH_SHORT).show()
                    onClose()
                }
                ActionRow(if (room.muted) "Unmute" else "Mute") {
                    TernStore.setMuted(room.id, !room.muted); onClose()
                }
                ActionRow(if (room.pinned) "Unpin" else "Pin to top") {
                    TernStore.setSpacePinned(room.id, !room.pinned); onClose()
                }
                ActionRow("Mark unread") { TernStore.markUnread(room.id); onClose() }
                if (room.vaulted) {
                    // VaultOffAction is given the sheet's visibility state, and onClose then runs
                    // right after it, clearing options.
                    ActionRow("Unhide") { VaultOffAction(room, sheetOpen)(); onClose() }
                } else {
                    ActionRow("Hide in vault", detail = "You → Hidden rooms") {
                        TernStore.setVaulted(room.id, true); onClose()
                    }
                }
                // The sheet hides and MembersScreen replaces it. Closing MembersScreen calls the
                // sheet's onClose, so the whole options flow ends together.
                ActionRow("Room info") { sheetOpen.value = false; info = true }
                ActionRow("Clear for me", danger = true) { sheetOpen.value = false; confirmClear = true }
                ActionRow("Leave room", danger = true) { sheetOpen.value = false; confirmLeave.value = true }
            }
        }
    }
    // At most one of these three flags is set, because each is set only from its own row, and that
    // row also hides the sheet.
    if (info) MembersScreen(spaceId = room.id, onClose = onClose)
    if (confirmClear) ClearChatDialog(room.id, name, onClose)
    // Cancel runs ConfirmLeaveDismiss and then onClose, as does a dismiss outside the dialog.
    // Confirm hands the room id, onClose and the flag to LeaveRoomAction.
    if (confirmLeave.value) {
        AlertDialog(
            onDismissRequest = onClose,
            title = { Text("Leave $name?") },
            text = { Text("You will stop receiving this room's messages on this phone.") },
            dismissButton = { TextButton(onClick = { ConfirmLeaveDismiss(confirmLeave)(); onClose() }) { Text("Cancel") } },
            confirmButton = {
                TextButton(onClick = LeaveRoomAction(room.id, onClose, confirmLeave)) { LeaveButtonLabel(colors) }
            },
        )
    }
}
