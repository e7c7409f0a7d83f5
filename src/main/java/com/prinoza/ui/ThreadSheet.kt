/*
 * Shows one message thread in a bottom sheet and lets the user reply. ThreadSheet loads the root
 * and a window of the latest replies from TernStore, and hands them to ThreadItems for the list.
 * It loads them again whenever the store revision, the ids or the window size change. The
 * answering, draft and refusal states are shared by the list, the banner above the composer and
 * SendThreadReply. ThreadRow draws a single message, styled differently for the root.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.MessageView

/**
 * The replies hanging off one message: the root on top, the latest page of replies below it
 * ("Load earlier replies" widens the window by a page), and a box to reply in the thread, to the
 * thread as a whole or to one reply.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThreadSheet(spaceId: String, channelId: String, rootId: String, onDismiss: () -> Unit) {
    val colors = TernTheme.colors
    // Collected as state, so each store change recomposes the sheet and, as a remember key below,
    // forces a fresh query.
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    // Read once for this composition; the window starts at one page of this size.
    val pageSize = remember { TernStore.threadPageSize() }
    // How many of the latest replies are shown.
    val window = remember(rootId) { mutableStateOf(pageSize) }
    // Re-read whenever the store changes, so replies from others arrive while the sheet is open.
    val view = remember(revision, spaceId, channelId, rootId, window.value) {
        // Null means the thread is not stored locally, which the branch further down turns into a
        // notice.
        TernStore.threadLatest(spaceId, channelId, rootId, window.value)
    }
    // With no view the list is empty, so the effects below are keyed on null and 0.
    val replies = view?.replies?.messages ?: emptyList()
    // Keyed on rootId, so switching to another root in the same composition starts with an empty
    // draft, no reply target and no refusal.
    val draft = remember(rootId) { mutableStateOf("") }
    // The reply being answered; null answers the thread as a whole.
    val answering = remember(rootId) { mutableStateOf<MessageView?>(null) }
    // Null means nothing to show; typing in the draft clears it again.
    val refusal = remember(rootId) { mutableStateOf<String?>(null) }
    // Shared by the LazyColumn and scrollToLastReply so the effect can move the list.
    val listState = rememberLazyListState()
    // A new reply at the bottom scrolls it into view; loading earlier replies does not.
    LaunchedEffect(replies.lastOrNull()?.id) { scrollToLastReply(listState, replies) }
    // The replies shown here count as read, so the chat's thread chip loses its "new".
    LaunchedEffect(rootId, replies.size) { TernStore.markRead(spaceId, channelId) }

    // skipPartiallyExpanded opens the sheet straight to full height.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.surface,
    ) {
        // navigationBarsPadding and imePadding keep the composer above the system bar and the
        // keyboard.
        Column(
            modifier = Modifier
                .padding(horizontal = TernSpace.gutter)
                .padding(bottom = TernSpace.s4)
                .navigationBarsPadding()
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Thread", style = TernTheme.type.titleMedium, color = colors.text)
                    if (view != null) {
                        // total counts every reply in the thread, not just the window, so the
                        // label can exceed what the list shows; total 1 reads "1 reply", while 0
                        // or 5 read "0 replies" or "5 replies".
                        val n = view.replies.total.toInt()
                        Text(
                            if (n == 1) "1 reply" else "$n replies",
                            style = TernTheme.type.labelSmall,
                            color = colors.textMuted,
                        )
                    }
                }
                TextButton(onClick = onDismiss) { Text("Done", color = colors.accent) }
            }
            if (view == null) {
                Text(
                    "This thread isn't on this phone.",
                    style = TernTheme.type.bodyMedium,
                    color = colors.textMuted,
                )
                // Leaves only the Column's content lambda, so the header stays and the list and
                // composer are skipped.
                return@Column
            }
            // The list is capped at 420dp and scrolls inside that height.
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
                content = ThreadItems(view, replies, window, pageSize, colors, answering),
            )
            // The banner appears only while a reply is targeted.
            answering.value?.let { a ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Replying to ${a.author}: ${pinnedLine(a)}",
                        modifier = Modifier.weight(1f),
                        style = TernTheme.type.labelSmall,
                        color = colors.textMuted,
                        maxLines = 1,
                    )
                    TextButton(onClick = ClearAnswering(answering), content = { ThreadCloseGlyph(colors)(this) })
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Editing clears any refusal, so an old error disappears once the draft changes.
                OutlinedTextField(
                    value = draft.value,
                    onValueChange = { draft.value = it; refusal.value = null },
                    modifier = Modifier.weight(1f),
                    placeholder = { ReplyLabel(colors)() },
                    maxLines = 4,
                )
                // Sends to the root id taken from the loaded view; the button stays disabled while
                // the draft is empty or only whitespace.
                TextButton(
                    onClick = SendThreadReply(spaceId, channelId, view.root.id, draft, answering, refusal),
                    enabled = draft.value.isNotBlank(),
                ) { Text("Send", color = colors.accent) }
            }
            RefusalText(refusal.value)
        }
    }
}

/** One message in a thread: the root (set apart) or a reply, with a "Reply" action for replies. */
@Composable
internal fun ThreadRow(m: MessageView, isRoot: Boolean, onAnswer: (() -> Unit)?) {
    val colors = TernTheme.colors
    val ctx = LocalContext.current
    val shape = RoundedCornerShape(TernRadius.md)
    // clip comes before background so the fill follows the rounded shape; the root gets a tinted
    // fill and a horizontal inset, and replies get neither.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (isRoot) colors.surfaceAccent else colors.surface)
            .padding(horizontal = if (isRoot) TernSpace.s3 else TernSpace.s0, vertical = TernSpace.s2),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The user's own messages are labelled "You" instead of the author name.
            Text(
                if (m.mine) "You" else m.author,
                modifier = Modifier.weight(1f),
                style = TernTheme.type.labelSmall,
                color = colors.accent,
                maxLines = 1,
            )
            Text(ListStamp.short(ctx, m.sentAt), style = TernTheme.type.labelSmall, color = colors.textMuted)
        }
        // A quoted message collapses to one muted line; an unavailable quote shows a placeholder
        // instead of its body.
        m.quoted?.let { q ->
            Text(
                "\u21A9 ${q.author}: " + if (q.unavailable) "message unavailable" else q.body,
                style = TernTheme.type.labelSmall,
                color = colors.textMuted,
                maxLines = 1,
            )
        }
        // Deleted messages keep their row but show muted placeholder text in place of the content.
        Text(
            if (m.deleted) "This message was deleted" else pinnedLine(m),
            style = TernTheme.type.bodyMedium,
            color = if (m.deleted) colors.textMuted else colors.text,
        )
        // Reply appears only when the caller supplies onAnswer and the message is not deleted.
        if (onAnswer != null && !m.deleted) {
            Text(
                "Reply",
                modifier = Modifier.clickable(onClick = onAnswer).padding(vertical = TernSpace.s1),
                style = TernTheme.type.labelSmall,
                color = colors.accent,
            )
        }
    }
}
