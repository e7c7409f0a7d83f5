/*
 * Draws a household's home screen and two of the full-screen dialogs it opens: a media gallery and
 * a shared note editor. SpaceHomeScreen reads the space's home snapshot, the user's role and the
 * moderation counts again whenever TernStore.revision changes, and keeps one boolean flag per
 * panel. Each panel is composed after the main column and clears its own flag through onClose.
 * NoteEditor batches typing into delayed writes and pulls remote edits only once the user has
 * stopped typing. mergeNote carries the local edit onto the stored text, so changes from both
 * sides that don't overlap are both kept.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.RoomStore
import com.prinoza.TernStore
import com.prinoza.VoiceRooms
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.MessageKind

/** The household home: a two-column grid of entry points. */
@Composable
fun SpaceHomeScreen(
    spaceId: String,
    onOpenChat: () -> Unit,
    onBack: () -> Unit,
) {
    val colors = TernTheme.colors
    // Collecting revision makes this screen recompose on every store change, and the remember
    // blocks below use it as a key so they query the store again.
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    val rooms by TernStore.rooms.collectAsStateWithLifecycle()
    val view = roomOrVaulted(rooms, revision, spaceId)
    // Recomputed only when the store changes or another space is shown. A null result selects the
    // "still arriving" message instead of the grid.
    val home = remember(revision, spaceId) { TernStore.spaceHome(spaceId) }
    var newVoiceRoom by remember { mutableStateOf(false) }
    if (newVoiceRoom) {
        // Shown while newVoiceRoom is set; dismissing the dialog resets the flag.
        ChannelNameDialog(
            "New voice room",
            "",
            "Create",
            onConfirm = { name -> VoiceRooms.create(spaceId, name).map { } },
            onDismiss = { newVoiceRoom = false },
        )
    }
    // The refusal message lives on VoiceRooms rather than in this screen. Both the OK button and
    // an outside dismiss set it back to null, so the alert is not drawn on the next recomposition.
    VoiceRooms.refusal?.let {
        AlertDialog(
            onDismissRequest = { VoiceRooms.refusal = null },
            confirmButton = { TextButton(onClick = { VoiceRooms.refusal = null }) { Text("OK") } },
            title = { Text("Voice room") },
            text = { Text(it) },
        )
    }
    // One flag per full-screen panel. The panels are composed after the main column and close by
    // resetting their flag.
    var showNote by remember { mutableStateOf(false) }
    var showMedia by remember { mutableStateOf(false) }
    var showMembers by remember { mutableStateOf(false) }
    var showModeration by remember { mutableStateOf(false) }
    var showBoard by remember { mutableStateOf(false) }

    // Keyed on revision, so a role change made elsewhere updates the "New voice room" tile and the
    // waiting badge.
    val myRole = remember(revision, spaceId) { RoomStore.myRole(spaceId) }
    // The open moderation queue only counts for non-members; the second count
    // is what is aimed at me.
    val waitingCount = remember(revision, spaceId) {
        // For a MEMBER the Moderation tile never shows a waiting count, even when the queue has
        // entries.
        if (myRole == MemberRole.MEMBER) 0 else RoomStore.moderationQueue(spaceId).size
    }
    // Unlike waitingCount, this is counted for every role.
    val forMeCount = remember(revision, spaceId) { RoomStore.myModeration(spaceId).size }

    // safeDrawingPadding keeps the header and grid clear of system bars and display cutouts.
    Column(Modifier.fillMaxSize().background(colors.bg).safeDrawingPadding()) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = TernSpace.touch).padding(horizontal = TernSpace.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, modifier = Modifier.size(TernSpace.touch)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = colors.accent)
            }
            Column(Modifier.weight(1f)) {
                // Falls back to "Room" while roomOrVaulted yields no view for this space.
                Text(view?.name ?: "Room", style = TernTheme.type.titleMedium, color = colors.text, maxLines = 1)
                Text(
                    "${home?.memberCount ?: 0u} people · Encrypted",
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                )
            }
        }
        // No tiles at all until the home snapshot exists.
        if (home == null) {
            Text(
                "This room is still arriving…",
                Modifier.padding(TernSpace.gutter),
                color = colors.textMuted,
                style = TernTheme.type.bodyMedium,
            )
        } else {
            // Tiles are added in a fixed order: Chat, the voice rooms, the create tile, Poll,
            // Plan, then the five fixed entries.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize().padding(horizontal = TernSpace.s3),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
                horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
            ) {
                // maxLineSpan stretches Chat across both columns, so it always sits alone on the
                // first row.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    HomeTile(onClick = onOpenChat, accent = true) {
                        Text("Chat")
                    }
                }
                // Keyed by room id, so each tile keeps its state when rooms are added or removed
                // around it.
                items(home.voiceRooms, key = { it.id }) { voiceRoom ->
                    VoiceRoomTile(voiceRoom, colors, spaceId)
                }
                // Same role check as waitingCount: only non-MEMBER roles get the create tile.
                if (myRole != MemberRole.MEMBER) {
                    item {
                        HomeTile(onClick = { newVoiceRoom = true }) { Text("New voice room") }
                    }
                }
                // Poll and Plan tiles appear only when the snapshot holds one. Both open the chat
                // rather than a dedicated screen.
                home.latestPoll?.let { poll ->
                    item {
                        HomeTile(onClick = onOpenChat) {
                            Text("Poll")
                            Text(poll.question, style = TernTheme.type.bodySmall)
                        }
                    }
                }
                home.latestEvent?.let { event ->
                    item {
                        HomeTile(onClick = onOpenChat) {
                            Text("Plan")
                            Text(event.title, style = TernTheme.type.bodySmall)
                        }
                    }
                }
                item { HomeTile(onClick = { showMedia = true }) { Text("Media") } }
                item { HomeTile(onClick = { showNote = true }) { Text("Note") } }
                item { HomeTile(onClick = { showBoard = true }) { Text("Board") } }
                item { HomeTile(onClick = { showMembers = true }) { Text("Members") } }
                // Always shown. Each badge appears only when its count is above zero, so a MEMBER
                // sees at most the "for you" line.
                item {
                    HomeTile(onClick = { showModeration = true }) {
                        Text("Moderation")
                        if (waitingCount > 0) Text("$waitingCount waiting", style = TernTheme.type.labelSmall)
                        if (forMeCount > 0) Text("$forMeCount for you", style = TernTheme.type.labelSmall)
                    }
                }
            }
        }
    }
    if (showNote) NoteEditor(spaceId, onClose = { showNote = false })
    if (showMedia) MediaBrowser(spaceId, onClose = { showMedia = false })
    if (showMembers) MembersScreen(spaceId, onClose = { showMembers = false })
    if (showModeration) {
        ModerationScreen(spaceId, onClose = { showModeration = false })
    }
    if (showBoard) HouseholdBoardScreen(spaceId, onClose = { showBoard = false })
}

@Composable
internal fun HomeTile(onClick: () -> Unit, accent: Boolean = false, content: @Composable () -> Unit) {
    // Modifier order matters here. The clip comes before background and clickable, so the fill and
    // the ripple follow the rounded corners. The padding comes after clickable, so the whole tile
    // is the touch target. heightIn comes after the padding, so the 88 dp minimum applies to the
    // content and the tile is taller by the padding.
    val colors = TernTheme.colors
    Column(
        Modifier
            .clip(RoundedCornerShape(TernRadius.lg))
            .background(if (accent) colors.surfaceAccent else colors.surface)
            .clickable(onClick = onClick)
            .padding(TernSpace.s3)
            .heightIn(min = dp3(88))
            .fillMaxWidth()
            .semantics { },
        verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
    ) { content() }
}

@Composable
private fun dp3(value: Int): Dp = value.dp

@Composable
fun MediaBrowser(spaceId: String, onClose: () -> Unit) {
    val colors = TernTheme.colors
    // Built once per spaceId while the browser stays open. Media that arrives afterwards appears
    // only when the browser is opened again.
    val media = remember(spaceId) {
        // Reverses the order TernStore.messages returns. The filter keeps only photos and videos
        // that are not deleted and have a non-empty attachment path.
        TernStore.messages(spaceId).asReversed().filter {
            !it.deleted &&
                it.attachmentPath.isNotEmpty() &&
                (it.kind == MessageKind.PHOTO || it.kind == MessageKind.VIDEO)
        }
    }
    // Each holds an attachment path; setting one to a non-null value opens the matching viewer
    // below.
    var playing by remember { mutableStateOf<String?>(null) }
    var viewing by remember { mutableStateOf<String?>(null) }
    // Turning off the platform default width lets the dialog cover the whole screen.
    Dialog(
        onDismissRequest = onClose,
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(Modifier.fillMaxSize().background(colors.bg).safeDrawingPadding()) {
            Row(
                Modifier.fillMaxWidth().padding(TernSpace.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Media", Modifier.weight(1f), style = TernTheme.type.titleMedium, color = colors.text)
                Text("Done", Modifier.clickable(onClick = onClose).padding(TernSpace.s2),
                    style = TernTheme.type.titleMedium, color = colors.accent)
            }
            if (media.isEmpty()) {
                Text(
                    "Nothing shared here yet.",
                    Modifier.padding(TernSpace.gutter),
                    color = colors.textMuted,
                    style = TernTheme.type.bodyMedium,
                )
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(dp3a(2)),
                    horizontalArrangement = Arrangement.spacedBy(dp3a(2)),
                ) {
                    // Items are addressed by index with no key, which is consistent with the list
                    // being fixed for the life of the browser.
                    items(media.size) { index ->
                        MediaItem(media[index], colors, playing = { playing = it }, viewing = { viewing = it })
                    }
                }
            }
        }
    }
    // Composed after the gallery dialog so the viewer opens on top of it. Closing it returns to
    // the gallery.
    viewing?.let { path ->
        PhotoViewer(path, onClose = { viewing = null })
    }
    playing?.let { path ->
        Dialog(onDismissRequest = { playing = null }) {
            // The factory runs when the view is first created and builds the player for the path
            // captured at that moment.
            AndroidView(
                factory = { ctx -> VideoPlayerView(ctx, path) },
                modifier = Modifier.fillMaxWidth().background(Color.Black),
            )
        }
    }
}

@Composable
private fun dp3a(value: Int): Dp = value.dp

/** The household's shared note: one document every member edits. */
@Composable
fun NoteEditor(spaceId: String, onClose: () -> Unit) {
    val colors = TernTheme.colors
    // Each change triggers the re-pull effect below.
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    // Read once; later changes arrive through the revision effect and the saves below.
    var text by remember { mutableStateOf(TernStore.noteText(spaceId)) }
    // Holds zero until the first keystroke. That blocks the write effect, and it lets the first
    // re-pull run straight away because the idle gap appears huge.
    var lastTyped by remember { mutableStateOf(0L) }
    // The note as last read or written here. A save carries only the edit made since then over onto
    // the note as it stands, so an edit another member made meanwhile is kept and shown.
    var base by remember { mutableStateOf(text) }
    // Merges the local edit onto the store's current text, writes the result, then adopts it as
    // both the shown text and the new base. With no local edit, mergeNote simply returns the
    // store's text.
    fun save() {
        base = mergeNote(base, text, TernStore.noteText(spaceId))
        TernStore.noteReplace(spaceId, base)
        text = base
    }
    // Debounce local keystrokes into document writes.
    LaunchedEffect(text) {
        // Skips the first composition, and any text change before the first keystroke, so merely
        // opening the note never writes it.
        if (lastTyped == 0L) return@LaunchedEffect
        kotlinx.coroutines.delay(400)
        save()
    }
    // Re-pull when new edits arrive, but never clobber typing in flight.
    LaunchedEffect(revision) {
        // Remote text is taken only after 1200 ms without typing, which is three times the write
        // delay. Keystrokes closer together than that are never overwritten by a pull.
        if (System.currentTimeMillis() - lastTyped > 1200) {
            val external = TernStore.noteText(spaceId)
            if (external != text) text = external
            // The base is reset even when the text is unchanged, so the next save compares against
            // what the store holds now.
            base = external
        }
    }
    // Saves synchronously before closing. A pending delayed write is cancelled once the dialog
    // leaves composition, so this call is what keeps the last keystrokes.
    fun closeAndSave() { save(); onClose() }
    Dialog(
        onDismissRequest = { closeAndSave() },
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(Modifier.fillMaxSize().background(colors.bg).safeDrawingPadding()) {
            Row(Modifier.fillMaxWidth().padding(TernSpace.s3),
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Room note", style = TernTheme.type.titleMedium, color = colors.text)
                    Text("Shared with everyone here · edits merge", style = TernTheme.type.labelSmall,
                        color = colors.textMuted)
                }
                Text("Done", Modifier.clickable(onClick = { closeAndSave() }).padding(TernSpace.s2),
                    style = TernTheme.type.titleMedium, color = colors.accent)
            }
            OutlinedTextField(
                value = text,
                onValueChange = { text = it; lastTyped = System.currentTimeMillis() },
                modifier = Modifier.fillMaxSize().padding(TernSpace.s3),
                placeholder = { Text("Start writing…", color = colors.textMuted) },
                colors = TextFieldDefaults.colors(
                    focusedTextColor = colors.text, unfocusedTextColor = colors.text,
                    focusedContainerColor = colors.surface, unfocusedContainerColor = colors.surface,
                    cursorColor = colors.accent,
                ),
            )
        }
    }
}

/**
 * Applies the change from [base] to [mine] to [theirs]. Changes that don't overlap are both kept;
 * where they overlap, [mine] wins.
 */
private fun mergeNote(base: String, mine: String, theirs: String): String {
    // The length of the common prefix of base and mine.
    val head = base.commonPrefixWith(mine).length
    // Measured on what remains after head, so the prefix and suffix never overlap. The local edit
    // replaced base[head, base.length - tail).
    val tail = base.drop(head).commonSuffixWith(mine.drop(head)).length
    // The same boundaries computed for the other side's edit.
    val theirHead = base.commonPrefixWith(theirs).length
    val theirTail = base.drop(theirHead).commonSuffixWith(theirs.drop(theirHead)).length
    return when {
        // The local edit ends where theirs starts, or earlier. Example: base "ab", mine "aXb",
        // theirs "aYb" gives head 1, tail 1, theirHead 1. Since 2 - 1 <= 1, the result is "aX" +
        // "Yb" = "aXYb". When both sides insert at the same spot, the local insert comes first.
        base.length - tail <= theirHead -> mine.dropLast(tail) + theirs.drop(base.length - tail)
        // Their edit ends where the local one starts, or earlier. Example: base "abc", mine
        // "abcY", theirs "Zabc" gives head 3 and theirTail 3. Since 0 <= 3, the result is "Zabc" +
        // "Y" = "ZabcY".
        base.length - theirTail <= head -> theirs.dropLast(base.length - head) + mine.drop(head)
        else -> mine
    }
}
