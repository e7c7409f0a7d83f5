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
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.AgentMode
import uniffi.tern_mobile.BoardEntry
import uniffi.tern_mobile.BoardKind

/** Category icon for a board row. */
fun boardIcon(k: BoardKind): String = when (k) {
    BoardKind.TASK -> "\u2611\ufe0f"
    BoardKind.SUBSCRIPTION -> "\ud83d\udd01"
    BoardKind.TRIP -> "\u2708\ufe0f"
    BoardKind.SHOPPING -> "\ud83d\uded2"
}

/** Joins the when text, the formatted amount and the detail of an entry into one line. */
fun boardMeta(whenText: String, amountMinor: Long, currency: String, cadence: String, detail: String): String {
    val parts = mutableListOf<String>()
    if (whenText.isNotEmpty()) {
        parts.add(whenText)
    }
    if (amountMinor > 0L) {
        // Splits minor units into whole and two-digit parts, so 1250 with "EUR" and "monthly"
        // gives "12.50 EUR monthly". trim drops the trailing space when cadence is empty. Zero and
        // negative amounts are left out.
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
    var rev by remember { mutableIntStateOf(0) }
    var error by remember { mutableStateOf<String?>(null) }
    var notice by remember { mutableStateOf<String?>(null) }
    var showDigest by remember { mutableStateOf(false) }
    var showAgents by remember { mutableStateOf(false) }
    var adding by remember { mutableStateOf<BoardKind?>(null) }
    var draft by remember { mutableStateOf("") }

    // Reloads whenever the store's revision changes or the local rev counter is bumped after a
    // write. A failed load leaves board null and shows its message as the error.
    val board = remember(revision, rev) {
        runCatching { TernStore.client.householdBoard(spaceId) }
            .onFailure { error = it.message }
            .getOrNull()
    }
    // A failed policy load is swallowed to null, so mode() reports SUGGEST for every capability
    // and digest posting is hidden.
    val view = remember(revision, rev) {
        runCatching { TernStore.client.agentPolicy(spaceId) }.getOrNull()
    }

    // Mode of a capability in the space's agent policy; unknown capabilities only suggest.
    fun mode(id: String): AgentMode =
        view?.capabilities?.firstOrNull { it.id == id }?.mode ?: AgentMode.SUGGEST

    // Runs a board write, records or clears its error and reloads the board.
    fun act(block: () -> Unit) {
        // rev is bumped after failures too, so the board always reloads and shows the server's
        // state after any write attempt. The error is cleared only when the write succeeds.
        runCatching { block() }
            .onSuccess { error = null }
            .onFailure { error = it.message }
        rev++
    }

    // Without the platform default width, the dialog fills the screen. safeDrawingPadding keeps
    // content clear of system bars and cutouts.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(colors.bg).safeDrawingPadding()) {
            Row(
                Modifier.padding(horizontal = TernSpace.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onClose) { TernIcon(TernIcon.ChevronLeft, tint = colors.text) }
                Text(
                    "Household board",
                    style = TernTheme.type.titleLarge,
                    color = colors.text,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = { showDigest = true }) {
                    TernIcon(TernIcon.Doc)
                    Spacer(Modifier.width(TernSpace.s1))
                    Text("Digest")
                }
            }
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
            ) {
                val suggestions = board?.suggestions.orEmpty()
                if (suggestions.isNotEmpty()) {
                    item {
                        SectionHeader(icon = TernIcon.Inbox, title = "To review") {
                            Text(suggestions.size.toString(), style = TernTheme.type.labelSmall, color = colors.textMuted)
                        }
                    }
                    // Lazy keys must be unique across the whole list. The "s:", "e:" and "a:"
                    // prefixes keep suggestion, entry and agent keys apart. Two suggestions with
                    // the same action and title would collide.
                    items(suggestions, key = { "s:${it.action}:${it.title}" }) { suggestion ->
                        SuggestionCard(
                            suggestion = suggestion,
                            onApprove = {
                                act {
                                    TernStore.client.approveBoardSuggestion(
                                        spaceId, suggestion.action, suggestion.kindKey, suggestion.title, suggestion.confidence,
                                    )
                                }
                            },
                            onDismiss = {
                                act {
                                    TernStore.client.dismissBoardSuggestion(spaceId, suggestion.title)
                                }
                            },
                        )
                    }
                }
                // groupBy keeps the order in which each kind first appears and merges sections
                // that share a kind under one header.
                board?.sections?.groupBy { it.kind }?.forEach { (kind, entries) ->
                    item {
                        SectionHeader(icon = boardIcon(kind), title = kindTitle(kind)) {
                            IconButton(onClick = { adding = kind }) {
                                // The description gives screen readers the section being added to.
                                TernIcon(TernIcon.Plus, description = "Add to ${kindTitle(kind).lowercase()}", tint = colors.accent)
                            }
                        }
                    }
                    items(entries, key = { "e:${it.id}" }) { entry ->
                        EntryRow(
                            entry = entry,
                            kind = kind,
                            onDone = {
                                act { TernStore.client.markBoardEntryDone(spaceId, entry.id) }
                            },
                            onRemove = {
                                act { TernStore.client.removeBoardEntry(spaceId, entry.id) }
                            },
                        )
                    }
                    if (entries.isEmpty()) {
                        item { Text("Nothing here yet.", style = TernTheme.type.bodyMedium, color = colors.textMuted) }
                    }
                }
                // When the board failed to load, the comparison is false, so this message appears
                // only for a loaded, empty board.
                if (suggestions.isEmpty() && (board?.sections?.isEmpty() == true)) {
                    item { Text("No board entries yet.", color = colors.textMuted) }
                }
                // Agent activity: status line + each configured agent.
                val statusText = board?.agentStatusText
                if (!statusText.isNullOrBlank()) {
                    item {
                        Text(
                            statusText,
                            style = TernTheme.type.labelSmall,
                            color = colors.textMuted,
                            modifier = Modifier.padding(top = TernSpace.s3),
                        )
                    }
                }
                item {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "Household agents",
                            style = TernTheme.type.titleMedium,
                            color = colors.text,
                            modifier = Modifier.weight(1f),
                        )
                        TextButton(onClick = { showAgents = true }) {
                            TernIcon(TernIcon.Settings)
                            Spacer(Modifier.width(TernSpace.s1))
                            Text("Manage")
                        }
                    }
                }
                val agents = board?.agents.orEmpty()
                // Agent rows are keyed by agent id, so ids must be unique within the list.
                items(agents, key = { "a:${it.id}" }) { agent ->
                    AgentActivityRow(agent)
                }
                if (agents.isEmpty()) {
                    item { Text("No agents configured yet.", style = TernTheme.type.bodyMedium, color = colors.textMuted) }
                }
                // Spacing after the last item keeps it clear of the screen's bottom edge.
                item { Spacer(Modifier.height(TernSpace.s6)) }
            }
        }
    }

    if (showAgents) {
        // Closing the agents screen bumps rev so the board and agent policy reload with any
        // changes made there.
        AgentsScreen(spaceId, onClose = { showAgents = false; rev++ })
    }
    if (showDigest) {
        // Posting is offered unless the digest capability is suggest-only.
        val canPost = mode("household.digest") != AgentMode.SUGGEST
        DigestDialog(
            spaceId, canPost,
            onClose = { showDigest = false },
            onResult = { notice = it; rev++ },
        )
    }
    adding?.let { kind ->
        AlertDialog(
            onDismissRequest = { adding = null },
            confirmButton = {
                TextButton(onClick = {
                    val trimmed = draft.trim()
                    if (trimmed.isNotEmpty()) {
                        // The dialog closes and the draft is cleared even if the write fails. The
                        // failure shows as the screen error. Blank input leaves the dialog open.
                        act { TernStore.client.appendBoardEntry(spaceId, kind, trimmed, "") }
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
private fun EntryRow(entry: BoardEntry, kind: BoardKind, onDone: () -> Unit, onRemove: () -> Unit) {
    val colors = TernTheme.colors
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // The new checked value is ignored and onDone always runs, even for an entry already done.
        // The shown state comes only from the reloaded entry.
        Checkbox(checked = entry.done, onCheckedChange = { onDone() })
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    entry.text,
                    color = if (entry.done) colors.textMuted else colors.text,
                    style = TernTheme.type.bodyMedium,
                    textDecoration = if (entry.done) TextDecoration.LineThrough else null,
                )
                // Marks entries that an agent added.
                if (entry.viaAgent) {
                    Text("  AI", style = TernTheme.type.labelSmall, color = colors.accent)
                }
            }
            // Subscription rows show no detail, only when text, amount and cadence.
            val detail = if (kind == BoardKind.SUBSCRIPTION) "" else entry.detail
            val meta = boardMeta(entry.whenText, entry.amountMinor, entry.currency, entry.cadence, detail)
            if (meta.isNotEmpty()) {
                Text(meta, style = TernTheme.type.labelSmall, color = colors.textMuted)
            }
            val attribution = entry.addedBy +
                if (entry.done && entry.doneBy.isNotEmpty()) " · done by " + entry.doneBy.joinToString(", ") else ""
            Text(attribution, style = TernTheme.type.labelSmall, color = colors.textMuted)
        }
        TextButton(onClick = onRemove) { Text("Remove", color = colors.danger) }
    }
    HorizontalDivider()
}

@Composable
private fun DigestDialog(spaceId: String, canPost: Boolean, onClose: () -> Unit, onResult: (String) -> Unit) {
    val colors = TernTheme.colors
    val context = LocalContext.current
    // With no key, the digest is fetched once while this dialog stays shown. A failure yields
    // null, which shows "No digest yet." and hides Share and Post.
    val digest = remember {
        runCatching { TernStore.client.householdDigest(spaceId) }.getOrNull()
    }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            Row(verticalAlignment = Alignment.Top) {
                digest?.let { weekly ->
                    TextButton(onClick = {
                        shareText(context, copy = digestCopyText(weekly), subject = "Weekly digest")
                    }) { Text("Share") }
                }
                // Posting needs both a loaded digest and a capability mode other than SUGGEST.
                if (digest != null && canPost) {
                    val post = remember(spaceId, onResult, onClose) {
                        {
                            // On failure the exception message is reported, or "Failed" when it
                            // has none. The dialog closes in both cases.
                            val result = runCatching { TernStore.client.postWeeklyDigest(spaceId, null) }
                            onResult(if (result.isSuccess) "Digest queued for approval." else (result.exceptionOrNull()?.message ?: "Failed"))
                            onClose()
                        }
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
                LazyColumn(
                    Modifier.fillMaxWidth(),
                    content = digestItems(digest, canPost, colors),
                )
            }
        },
    )
}
