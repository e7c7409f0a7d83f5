/*
 * Renders the Calls tab from the call list held in TernStore and marks that list as seen when the
 * tab first opens. An empty list shows an explanatory empty state. Otherwise the screen shows a
 * lazy list with one CallRow per call, followed by a footer note. Each row starts a new call
 * through CallManager and uses outcomeLine to build its one-line summary of direction, kind and
 * result.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prinoza.CallManager
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernTheme
import com.prinoza.ui.theme.TernSpace

import uniffi.tern_mobile.CallOutcome
import uniffi.tern_mobile.CallView

/**
 * The Calls tab — a chronological call log.
 */
@Composable
fun CallsScreen() {
    val colors = TernTheme.colors
    // Collection runs only while the lifecycle is at least STARTED, and each new list emitted by
    // the store recomposes the screen.
    val calls by TernStore.calls.collectAsStateWithLifecycle()
    // Opening the tab marks the call log as seen.
    LaunchedEffect(Unit) { TernStore.markCallsSeen() }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg)
            .safeDrawingPadding(),
    ) {
        Text(
            text = "Calls",
            style = TernTheme.type.displaySmall,
            color = colors.text,
            modifier = Modifier
                .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        )
        // The footer note is part of the list branch, so it appears only when there is at least
        // one call.
        if (calls.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize().padding(TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s3, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("No calls yet", style = TernTheme.type.titleLarge, color = colors.text)
                Text(
                    text = "Voice and video calls are encrypted end to end — no server is " +
                        "ever in the media path. Start one from any room, and it will be " +
                        "listed here.",
                    style = TernTheme.type.bodyMedium,
                    color = colors.textMuted,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keying by id keeps each row's identity stable when the list changes, so ids must
                // be unique within the list; Compose's lazy list rejects a repeated key.
                items(calls, key = { it.id }) { call ->
                    CallRow(call)
                    HorizontalDivider(color = colors.border)
                }
                // The footer is a trailing list item, so it scrolls with the rows instead of
                // staying pinned.
                item {
                    Text(
                        text = "Call history is sealed into the room it belongs to and syncs " +
                            "like messages do. A call you missed while this phone was off " +
                            "still appears here.",
                        style = TernTheme.type.labelSmall,
                        color = colors.textMuted,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(TernSpace.s5),
                    )
                }
            }
        }
    }
}

/**
 * The row itself and its call icon share one callBack, so tapping either one starts exactly the
 * same call.
 */
@Composable
private fun CallRow(call: CallView) {
    val colors = TernTheme.colors
    val ctx = LocalContext.current
    // For example, a row whose peer is "Team" in a room also named "Team" passes to = null, while
    // peer "Sam" in room "Team" passes to = "Sam".
    val callBack: () -> Unit = {
        // Ring the peer directly unless the row is labelled with the
        // room's own name; then the whole room is called.
        CallManager.startCall(
            spaceId = call.spaceId,
            video = call.video,
            to = call.peer.takeIf { it != call.spaceName },
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = TernSpace.touch)
            .clickable(onClick = callBack)
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s3),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The peer name and avatarRef feed Avatar at a fixed size of 44.
        Avatar(call.peer, call.avatarRef, size = 44)
        Column(Modifier.weight(1f)) {
            // Missed calls are flagged only by painting the peer name in the danger colour; the
            // summary line below stays muted.
            Text(
                text = call.peer,
                style = TernTheme.type.titleMedium,
                color = if (call.missed) colors.danger else colors.text,
                maxLines = 1,
            )
            Text(
                text = outcomeLine(call),
                style = TernTheme.type.labelSmall,
                color = colors.textMuted,
                maxLines = 1,
            )
        }
        // The timestamp text comes from ListStamp.short, which receives the Context together with
        // the epoch-millisecond time.
        Text(
            text = ListStamp.short(ctx, call.atMs),
            style = TernTheme.type.labelSmall,
            color = colors.textMuted,
        )
        Spacer(Modifier.width(TernSpace.s1))
        // The button is sized to the touch target, and its content description names the peer for
        // screen readers.
        IconButton(
            onClick = callBack,
            modifier = Modifier.size(TernSpace.touch),
        ) {
            Icon(
                Icons.Filled.Call,
                contentDescription = "Call ${call.peer} back",
                tint = colors.accent,
            )
        }
    }
}

/**
 * Builds the summary as an arrow (↗ for outgoing, ↙ for incoming) followed by wording picked from
 * the outcome and direction.
 */
private fun outcomeLine(call: CallView): String {
    val kind = if (call.video) "video" else "voice"
    val arrow = if (call.outgoing) "↗" else "↙"
    // This when is used as an expression with no else branch, so every CallOutcome value must have
    // a case here or the code will not compile.
    val words = when (call.outcome) {
        CallOutcome.COMPLETED -> {
            val s = call.durationSecs
            // For example, 125 s gives 125/60=2 and 125%60=5, shown as "2:05"; 59 s gives "59s",
            // and 60 s gives "1:00". Minutes are not capped, so 3725 s gives "62:05".
            val dur = if (s >= 60) "%d:%02d".format(s / 60, s % 60) else "${s}s"
            val dir = if (call.outgoing) "Outgoing" else "Incoming"
            "$dir $kind · $dur"
        }
        // For incoming calls, both NO_ANSWER and CANCELLED read as a missed call of the given
        // kind.
        CallOutcome.NO_ANSWER -> if (call.outgoing) "No answer" else "Missed $kind call"
        CallOutcome.CANCELLED -> if (call.outgoing) "Cancelled" else "Missed $kind call"
        CallOutcome.BUSY -> if (call.outgoing) "Busy" else "Missed while you were on a call"
        CallOutcome.DECLINED -> if (call.outgoing) "Declined" else "You declined"
        // FAILED has the same wording in both directions; only the arrow shows which side started
        // the call.
        CallOutcome.FAILED -> "Didn't connect"
    }
    // A complete result looks like "↗ Outgoing video · 2:05" or "↙ Missed voice call".
    return "$arrow $words"
}
