/*
 * Shows a channel's pinned messages as a one-line summary bar and as a bottom sheet that lists
 * them. Both use pinnedLine to turn a message into a short line of text. The bar gets its pin list
 * from the caller and only reports taps through onOpen. The sheet reads the pins and the
 * moderation right from TernStore, and reads them again whenever TernStore.revision changes.
 * Tapping a row calls onGoTo with the message id, then onDismiss; Unpin calls setPinned.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.MessageView

/**
 * The short line a pin shows: the body when there is any text, else a
 * label for the attachment kind.
 */
fun pinnedLine(m: MessageView): String =
    when {
        // The first two branches both return the body, so any non-empty body wins whatever the
        // kind. For example, a PHOTO with body "sunset" shows "sunset"; only an empty body falls
        // through to the kind labels.
        m.body.isNotEmpty() && m.kind == uniffi.tern_mobile.MessageKind.TEXT -> m.body
        m.body.isNotEmpty() -> m.body
        m.kind == uniffi.tern_mobile.MessageKind.PHOTO -> "Photo"
        m.kind == uniffi.tern_mobile.MessageKind.VOICE -> "Voice note"
        m.kind == uniffi.tern_mobile.MessageKind.VIDEO -> "Video"
        // A FILE with a known name gives, for example, "File: notes.pdf"; a null file or null name
        // gives plain "File".
        m.kind == uniffi.tern_mobile.MessageKind.FILE -> m.file?.name?.let { "File: $it" } ?: "File"
        else -> "Message"
    }

/**
 * A bar naming the first pin and how many there are; tapping it opens the
 * full list.
 */
@Composable
fun PinnedBar(pins: List<MessageView>, onOpen: () -> Unit) {
    val colors = TernTheme.colors
    // Returning here emits no bar at all, so it takes no space, and it ensures pins[0] exists
    // further down.
    if (pins.isEmpty()) return
    // For example, three pins give "3 pinned messages".
    val label = if (pins.size == 1) "Pinned message" else "${pins.size} pinned messages"
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surfaceAccent)
            .clickable(onClick = onOpen)
            .heightIn(min = TernSpace.touch)
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2)
            .semantics {
                // The spoken text differs from the visible label only for a single pin, where it
                // reads "One pinned message".
                contentDescription =
                    if (pins.size == 1) "One pinned message" else "${pins.size} pinned messages"
            },
    ) {
        Glyph("\uD83D\uDCCC", size = TernIcon.sm)
        Spacer(Modifier.width(TernSpace.s2))
        // The weight takes all width left over by the glyph and chevron, which keeps the chevron
        // at the right edge.
        Column(Modifier.weight(1f)) {
            Text(label, color = colors.textMuted, style = TernTheme.type.labelSmall)
            // Only the first pin in the caller's order is shown, clipped to one line.
            Text(
                pinnedLine(pins[0]),
                color = colors.text,
                style = TernTheme.type.bodyMedium,
                maxLines = 1,
            )
        }
        Text("›", color = colors.textMuted, style = TernTheme.type.titleMedium)
    }
}

/** The pinned-messages list in a sheet, plus an Unpin action for moderators. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PinnedSheet(
    spaceId: String,
    channelId: String,
    title: String,
    onGoTo: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = TernTheme.colors
    // Collection follows the lifecycle, and every new revision value recomposes the sheet.
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    // The pins are re-read from the store only when the revision or either id changes, not on
    // every recomposition. Without the revision key, an unpin would not refresh the list.
    val pins = remember(revision, spaceId, channelId) {
        TernStore.pinnedMessages(spaceId, channelId)
    }
    // The moderation check is keyed on the revision as well, so a change of role is picked up
    // while the sheet is open.
    val canPin = remember(revision, spaceId) { TernStore.canModerate(spaceId) }
    // Holds the message from the last refused unpin. A successful unpin clears it, and it lasts
    // only while the sheet stays in composition.
    var refusal by remember { mutableStateOf<String?>(null) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        containerColor = colors.surface,
    ) {
        Column(
            Modifier
                .padding(horizontal = TernSpace.gutter)
                .padding(bottom = TernSpace.s5)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Pinned", color = colors.text, style = TernTheme.type.titleMedium)
                    Text(
                        title,
                        color = colors.textMuted,
                        style = TernTheme.type.labelSmall,
                        maxLines = 1,
                    )
                }
                TextButton(onClick = onDismiss) { Text("Done", color = colors.accent) }
            }

            // The empty-state text appears above a LazyColumn that is still composed, but with no
            // items.
            if (pins.isEmpty()) {
                Text(
                    "Nothing is pinned in this channel yet.",
                    color = colors.textMuted,
                    style = TernTheme.type.bodyMedium,
                )
            }
            // The height cap makes a long list scroll inside the sheet while the header and footer
            // stay in view.
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // Keying by message id keeps each row's state tied to its message when pins are
                // removed or reordered.
                items(pins, key = { it.id }) { m ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // onGoTo runs before onDismiss, so the target id is passed on
                                // before the sheet closes.
                                onGoTo(m.id)
                                onDismiss()
                            }
                            .heightIn(min = TernSpace.touch)
                            .padding(vertical = TernSpace.s2),
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(m.author, color = colors.textMuted, style = TernTheme.type.labelSmall)
                            Text(
                                pinnedLine(m),
                                color = colors.text,
                                style = TernTheme.type.bodyLarge,
                                maxLines = 3,
                            )
                        }
                        // The Unpin button shows only for users who can moderate, yet the result
                        // of setPinned is still checked below.
                        if (canPin) {
                            TextButton(onClick = {
                                refusal = if (TernStore.setPinned(spaceId, m.id, false, channelId)) {
                                    null
                                } else {
                                    "Only admins and moderators can unpin."
                                }
                            }) {
                                Text("Unpin", color = colors.danger)
                            }
                        }
                    }
                }
            }
            refusal?.let {
                Text(it, color = colors.danger, style = TernTheme.type.labelSmall)
            }
            // The footer wording depends on canPin, so only moderators are told that Unpin removes
            // a pin for everyone.
            Text(
                if (canPin) {
                    "Everyone in this space sees these pins. Unpin removes one for everyone."
                } else {
                    "Everyone in this space sees these pins. Moderators and admins choose them."
                },
                color = colors.textMuted,
                style = TernTheme.type.labelSmall,
            )
        }
    }
}
