/*
 * Shows one space's household board as a full-screen dialog. It reads the board and the agent
 * policy from TernStore.client, and reads both again whenever the store's revision flow or the
 * local rev counter changes. The list itself comes from HouseholdBoardLazyContent, which is given
 * the state holders so it can write error, notice, rev and the dialog flags. Flags held in
 * HouseholdBoardScreen open the agents screen, the digest dialog and the add-item dialog. The
 * small helpers format a row's metadata, pick a kind's icon and look up a capability's mode, which
 * falls back to suggest-only.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.AgentMode
import uniffi.tern_mobile.AgentPolicyView
import uniffi.tern_mobile.BoardEntry
import uniffi.tern_mobile.BoardKind

/** Category icon for a board row. */
fun boardIcon(k: BoardKind): String = when (k) {
    // The when has no else branch, so a new BoardKind value will not compile until it gets an icon
    // here.
    BoardKind.TASK -> "\u2611\ufe0f"
    BoardKind.SUBSCRIPTION -> "\ud83d\udd01"
    BoardKind.TRIP -> "\u2708\ufe0f"
    BoardKind.SHOPPING -> "\ud83d\uded2"
}

/** Joins the when text, the formatted amount and the detail of an entry into one line. */
fun boardMeta(whenText: String, amountMinor: Long, currency: String, cadence: String, detail: String): String {
    // Empty pieces are skipped, so no separator is left dangling. If all three are empty the
    // result is "", and EntryRow then hides the line.
    val parts = mutableListOf<String>()
    if (whenText.isNotEmpty()) {
        parts.add(whenText)
    }
    // The amount is in minor units and is split into whole and two-digit parts. For example, 1250
    // with "EUR" and "monthly" gives "12.50 EUR monthly". trim drops the trailing space when
    // cadence is empty. Zero or negative amounts are left out.
    if (amountMinor > 0L) {
        parts.add(String.format("%d.%02d %s %s", amountMinor / 100, amountMinor % 100, currency, cadence).trim())
    }
    if (detail.isNotEmpty()) {
        parts.add(detail)
    }
    return parts.joinToString(" \u00b7 ")
}

@Composable
fun HouseholdBoardScreen(spaceId: String, onClose: () -> Unit) {
    val colors = TernTheme.colors
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    // The states are held as objects too, for the board's list content and its actions.
    val revState = remember { mutableIntStateOf(0) }
    var rev by revState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val noticeState = remember { mutableStateOf<String?>(null) }
    var notice by noticeState
    var showDigest by remember { mutableStateOf(false) }
    val showAgentsState = remember { mutableStateOf(false) }
    var showAgents by showAgentsState
    val addingState = remember { mutableStateOf<BoardKind?>(null) }
    var adding by addingState
    val draftState = remember { mutableStateOf("") }
    var draft by draftState

    // The read is redone whenever revision or rev changes. On failure the message goes into error
    // and board becomes null.
    val board = remember(revision, rev) {
        runCatching { TernStore.client.householdBoard(spaceId) }
            .onFailure { error = it.message }
            .getOrNull()
    }
    // A failed policy read is ignored and gives null. mode() then treats every capability as
    // SUGGEST, which hides posting in the digest dialog.
    val view = remember(revision, rev) {
        runCatching { TernStore.client.agentPolicy(spaceId) }.getOrNull()
    }

    // usePlatformDefaultWidth = false lets the dialog take the whole screen. safeDrawingPadding
    // keeps the content clear of system bars and cutouts.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(colors.bg).safeDrawingPadding()) {
            Row(
                Modifier.padding(horizontal = TernSpace.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onClose) { Glyph("‹", color = colors.text) }
                Text(
                    "Household board",
                    style = TernTheme.type.titleLarge,
                    color = colors.text,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = { showDigest = true }) {
                    Glyph("📄", size = TernIcon.sm)
                    Spacer(Modifier.width(TernSpace.s1))
                    Text("Digest")
                }
            }
            // The content lambda is built outside this composable, so it gets the MutableState
            // objects rather than their values. Rows can then show the error, the notice and the
            // current draft, and can change rev, adding and showAgents.
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
                content = HouseholdBoardLazyContent(
                    board, errorState, colors, noticeState, spaceId, revState, view,
                    addingState, draftState, showAgentsState,
                ),
            )
        }
    }

    if (showAgents) {
        // Closing the agents screen bumps rev, so policy changes made there show up in view and in
        // the board.
        AgentsScreen(spaceId, onClose = { showAgents = false; rev++ })
    }
    if (showDigest) {
        // Posting is offered unless the digest capability is suggest-only.
        val canPost = mode(view, "household.digest") != AgentMode.SUGGEST
        // The posting result goes into notice for the banner, and rev is bumped so the board is
        // read again after a post.
        DigestDialog(
            spaceId, canPost,
            onClose = { showDigest = false },
            onResult = { notice = it; rev++ },
        )
    }
    // A non-null adding opens the add dialog for that kind. adding is set from the list content
    // through addingState.
    adding?.let { kind ->
        AlertDialog(
            onDismissRequest = { adding = null },
            confirmButton = {
                TextButton(onClick = {
                    val trimmed = draft.trim()
                    if (trimmed.isNotEmpty()) {
                        // A blank or whitespace-only draft does nothing and keeps the dialog open.
                        // Otherwise the entry is added with only its kind and trimmed text; the
                        // other fields are empty and the amount is 0. Right after act is called,
                        // the dialog closes and the draft is cleared.
                        act(errorState, revState) { TernStore.client.boardAdd(spaceId, kind, trimmed, "", "", 0L, "", "") }
                        adding = null
                        draft = ""
                    }
                }) { Text("Add") }
            },
            dismissButton = { TextButton(onClick = { adding = null }) { Text("Cancel") } },
            title = { Text("Add to ${kind.name.lowercase()}") },
            text = {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    label = { Text("Item") },
                    singleLine = true,
                )
            },
        )
    }
}

@Composable
internal fun EntryRow(entry: BoardEntry, kind: BoardKind, onDone: () -> Unit, onRemove: () -> Unit) {
    val colors = TernTheme.colors
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // onDone is called whatever the new checked value is, so the caller decides what toggling
        // means.
        Checkbox(checked = entry.done, onCheckedChange = { onDone() })
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    entry.text,
                    color = if (entry.done) colors.textMuted else colors.text,
                    style = TernTheme.type.bodyMedium,
                    textDecoration = if (entry.done) TextDecoration.LineThrough else null,
                )
                if (entry.viaAgent) {
                    Text("  AI", style = TernTheme.type.labelSmall, color = colors.accent)
                }
            }
            // Subscription rows leave their detail out of the meta line. Other kinds show it after
            // the when text and amount.
            val detail = if (kind == BoardKind.SUBSCRIPTION) "" else entry.detail
            val meta = boardMeta(entry.whenText, entry.amountMinor, entry.currency, entry.cadence, detail)
            if (meta.isNotEmpty()) {
                Text(meta, style = TernTheme.type.labelSmall, color = colors.textMuted)
            }
            // The addedBy value always shows. The done-by names are appended only when the entry
            // is done and the list is not empty.
            val attribution = entry.addedBy +
                if (entry.done && entry.doneBy.isNotEmpty()) " · done by " + entry.doneBy.joinToString(", ") else ""
            Text(attribution, style = TernTheme.type.labelSmall, color = colors.textMuted)
        }
        TextButton(onClick = onRemove) { Text("Remove", color = colors.danger) }
    }
    // The divider sits under the whole row, so each entry ends with its own rule.
    HorizontalDivider()
}

@Composable
private fun DigestDialog(spaceId: String, canPost: Boolean, onClose: () -> Unit, onResult: (String) -> Unit) {
    val colors = TernTheme.colors
    val context = LocalContext.current
    // The digest is read once for each time the dialog enters composition, since remember has no
    // keys. A failed read gives null, and the dialog then shows "No digest yet."
    val digest = remember {
        runCatching { TernStore.client.householdDigest(spaceId) }.getOrNull()
    }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            Row(verticalAlignment = Alignment.Top) {
                // Share is offered only when a digest exists, whatever the policy says.
                digest?.let { weekly ->
                    TextButton(onClick = ShareDigestAction(context, weekly)) { Text("Share") }
                }
                // Posting needs both a digest and a policy that allows more than suggesting.
                if (digest != null && canPost) {
                    // PostDigestAction reports the decision (or the failure) and closes the dialog.
                    val post = remember(spaceId, onResult, onClose) {
                        // Keying remember on spaceId and both callbacks keeps the same action
                        // while they stay the same, and builds a new one when any of them changes.
                        PostDigestAction(this, onResult, onClose, spaceId)
                    }
                    TextButton(onClick = post) { Text("Post to household Inbox") }
                }
                TextButton(onClick = onClose) { Text("Close") }
            }
        },
        title = { Text("Weekly digest") },
        text = {
            if (digest == null) {
                Text("No digest yet.")
            } else {
                // canPost is passed through to the list content along with the digest.
                LazyColumn(
                    Modifier.fillMaxWidth(),
                    content = DigestListContent(digest, canPost, colors),
                )
            }
        },
    )
}

/** Mode of a capability in the space's agent policy; unknown capabilities only suggest. */
internal fun mode(policy: AgentPolicyView?, id: String): AgentMode =
    policy?.capabilities?.firstOrNull { it.id == id }?.mode ?: AgentMode.SUGGEST

/** The outcome of the last action (a confirmed suggestion, a posted digest), beside ErrorBanner. */
@Composable
internal fun NoticeBanner(colors: TernColors, message: String) {
    // A light accent tint, at 12% alpha on a rounded background, sets the notice apart from the
    // normal rows.
    Text(
        message,
        color = colors.text,
        style = TernTheme.type.bodyMedium,
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.accent.copy(alpha = 0.12f), RoundedCornerShape(TernRadius.sm))
            .padding(TernSpace.s3),
    )
}

/** The board's last row: the household agents and the way to manage them. */
@Composable
internal fun AgentsFooter(colors: TernColors, showAgents: MutableState<Boolean>) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            "Household agents",
            style = TernTheme.type.titleMedium,
            color = colors.text,
            modifier = Modifier.weight(1f),
        )
        // remember keyed on the state holder keeps one ShowAgentsAction for each holder across
        // recompositions.
        TextButton(onClick = remember(showAgents) { ShowAgentsAction(showAgents) }) {
            Glyph("⚙", size = TernIcon.sm)
            Spacer(Modifier.width(TernSpace.s1))
            Text("Manage")
        }
    }
}
