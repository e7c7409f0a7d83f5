/*
 * Builds and renders polls and events that travel as ordinary message text: a marker prefix, then
 * fields joined by a separator character. The two dialogs collect input, encode it through
 * PollMarker, and hand the string to onSend. The cards split a received body back into fields and
 * derive vote and RSVP tallies from the message's reactions. Reactions are keyed by marker plus
 * option index. A click removes the user's existing reaction of that kind before adding the new
 * one, so each user keeps a single choice.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.MessageView

/** Polls and events carried as plain-text markers in message bodies, rendered as cards. */

private const val POLL = "\uD83D\uDCCA"
/**
 * Like POLL, this is matched only as a body prefix by isPollOrEvent, PollOrEvent and EventCard.
 */
private const val EVENT = "\uD83D\uDCC5"
// Vote and RSVP reactions are the marker followed by the option index, e.g. VOTE + "1"; both
// markers are two chars long, which the drop(2) below relies on.
private const val VOTE = "\uD83D\uDDF3"
private const val RSVP = "\uD83D\uDE4B"
/**
 * Separates the question or title from the later fields inside a body, for example question, SEP,
 * option one, SEP, option two.
 */
private const val SEP = "\u241F"

/**
 * Only the prefix is checked, so any body that merely starts with a marker counts, even if the
 * cards later find too few fields to draw.
 */
fun isPollOrEvent(body: String): Boolean = body.startsWith(POLL) || body.startsWith(EVENT)

@Composable
fun NewPollDialog(onSend: (String) -> Boolean, onDismiss: () -> Unit) {
    val colors = TernTheme.colors
    val question = remember { mutableStateOf("") }
    val options = remember { mutableStateOf(listOf("", "")) }
    val err = remember { mutableStateOf<String?>(null) }
    // Re-encoded on every recomposition from the current field values. A null result disables
    // Send, so PollMarker decides what input is acceptable.
    val encoded = PollMarker.poll(question.value, options.value)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = NewPollDialogSendAction(encoded, onSend, onDismiss, err), enabled = encoded != null) {
                Text("Send")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("New poll") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                // The option fields below are indexed by position, so each change handler writes
                // back into slot i of the options list.
                SheetField(question.value, NewPollDialogQuestionChange(question), "Ask something…")
                options.value.forEachIndexed { i, opt ->
                    SheetField(opt, NewPollDialogOptionChange(options, i), "Option ${i + 1}")
                }
                // The dialog starts with two empty options, and this button disappears once four
                // exist, capping a poll at four choices.
                if (options.value.size < 4) TextButton(onClick = NewPollDialogAddOption(options), content = newPollDialogAddOptionLabel(colors))
                Text("Everyone in the room can vote, and can change their vote. Votes are end-to-end encrypted like every message.", color = colors.textMuted, style = TernTheme.type.labelSmall)
                // Shows the text that the send action stores in err. It stays null until a send is
                // refused.
                RefusalText(err.value)
            }
        },
    )
}

@Composable
fun NewEventDialog(onSend: (String) -> Boolean, onDismiss: () -> Unit) {
    val colors = TernTheme.colors
    val ctx = androidx.compose.ui.platform.LocalContext.current
    val title = remember { mutableStateOf("") }
    // Defaults to the next whole hour: at 14:37 the hour becomes 15 and the minute 0, giving
    // 15:00. Seconds and milliseconds are kept from the current time.
    val at = remember { mutableStateOf<Long?>(java.util.Calendar.getInstance().apply { add(java.util.Calendar.HOUR_OF_DAY, 1); set(java.util.Calendar.MINUTE, 0) }.timeInMillis) }
    val err = remember { mutableStateOf<String?>(null) }
    // Recomputed only when the timestamp changes, as a medium date with a short time in the device
    // locale. The event carries this formatted text, not the timestamp, so readers see the
    // sender's formatting. A null timestamp yields an empty string.
    val whenStr = remember(at.value) { at.value?.let { java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(java.util.Date(it)) } ?: "" }
    val encoded = PollMarker.event(title.value, whenStr)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = NewEventDialogSendAction(encoded, onSend, onDismiss, err), enabled = encoded != null) {
                Text("Send")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("New event") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                SheetField(title.value, NewEventDialogTitleChange(title), "What's the plan?")
                // Tapping the row opens the date picker and then the time picker. The label
                // updates once at changes.
                ActionRow("When", whenStr, onClick = NewEventDialogPickWhenAction(ctx, at))
                Text("Everyone in the room can answer going, maybe, or can't — encrypted like every message.", color = colors.textMuted, style = TernTheme.type.labelSmall)
                RefusalText(err.value)
            }
        },
    )
}

/** Date picker first, then a time picker; the result is kept in [at] as a timestamp. */
internal fun pickNewEventDialogWhen(ctx: android.content.Context, at: androidx.compose.runtime.MutableState<Long?>) {
    // Seeds the pickers with the previously chosen time, or with now when none is set.
    val cal = java.util.Calendar.getInstance().apply { at.value?.let { timeInMillis = it } }
    android.app.DatePickerDialog(ctx, { _, y, m, d ->
        cal.set(y, m, d)
        android.app.TimePickerDialog(ctx, { _, hh, mm ->
            cal.set(java.util.Calendar.HOUR_OF_DAY, hh); cal.set(java.util.Calendar.MINUTE, mm)
            // Written only after a time is confirmed. Cancelling either picker leaves the stored
            // timestamp unchanged.
            at.value = cal.timeInMillis
        }, cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.MINUTE),
            android.text.format.DateFormat.is24HourFormat(ctx)).show()
    }, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH)).show()
}

@Composable
fun PollOrEvent(m: MessageView, spaceId: String) {
    // A body with neither prefix renders nothing.
    when {
        m.body.startsWith(POLL) -> PollCard(m, spaceId)
        m.body.startsWith(EVENT) -> EventCard(m, spaceId)
    }
}

@Composable
private fun PollCard(m: MessageView, spaceId: String) {
    val colors = TernTheme.colors
    val parts = m.body.removePrefix(POLL).split(SEP)
    // Needs a question and at least two options; otherwise the card draws nothing. For example,
    // question, SEP, Pizza, SEP, Sushi splits into three parts with two options.
    if (parts.size < 3) return
    val question = parts[0]; val opts = parts.drop(1)
    val counts = IntArray(opts.size); var mine = -1
    m.reactions.forEach { r ->
        val idx = if (r.emoji.startsWith(VOTE)) r.emoji.drop(2).toIntOrNull() else null
        // Indices outside the option range are dropped. Each count is taken from the reaction's
        // own total rather than added up, so a reaction for option 1 with count 3 sets counts[1]
        // to 3. mine ends at the last of the user's own vote reactions seen.
        if (idx != null && idx in counts.indices) { counts[idx] = r.count.toInt(); if (r.mine) mine = idx }
    }
    // Sums only the in-range counts, so stray vote reactions never inflate the total.
    val totalVotes = counts.sum()
    Column(
        modifier = Modifier.clip(RoundedCornerShape(TernSpace.s2)).background(colors.surface).padding(TernSpace.s3),
        verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
    ) {
        Text("Poll", color = colors.textMuted, style = TernTheme.type.labelSmall)
        Text(question, color = colors.text, style = TernTheme.type.bodyLarge, fontWeight = FontWeight.SemiBold)
        opts.forEachIndexed { i, op ->
            val isMine = mine == i
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(TernSpace.s1))
                    .background(if (isMine) colors.surfaceAccent else colors.bg)
                    .clickable {
                        // A single vote: retract any prior vote, then cast.
                        m.reactions.firstOrNull { it.mine && it.emoji.startsWith(VOTE) }?.let { TernStore.react(spaceId, m.id, it.emoji) }
                        TernStore.react(spaceId, m.id, "$VOTE$i")
                    }.padding(TernSpace.s2),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top,
            ) {
                // A checkmark prefix marks the option the user voted for.
                Text("${if (isMine) "\u2713 " else ""}$op", color = colors.text, style = TernTheme.type.bodyMedium)
                Text("${counts[i]}", color = colors.textMuted, style = TernTheme.type.labelSmall)
            }
        }
        // Pluralises the total: 1 gives "1 vote", while 0 or 2 give "0 votes" or "2 votes".
        Text("$totalVotes vote${if (totalVotes == 1) "" else "s"}", color = colors.textMuted, style = TernTheme.type.labelSmall)
    }
}

@Composable
private fun EventCard(m: MessageView, spaceId: String) {
    val colors = TernTheme.colors
    val parts = m.body.removePrefix(EVENT).split(SEP)
    // A title and a time string are required. Any fields after the second are ignored.
    if (parts.size < 2) return
    val title = parts[0]; val whenStr = parts[1]
    // RSVP index i maps to labels[i], so reactions with indices 0 to 2 are the only ones that can
    // display.
    val labels = listOf("Going", "Maybe", "Can't")
    // Only the first of the user's RSVP reactions is read. With no match, or a suffix that is not
    // numeric or falls outside 0 to 2, no label is highlighted.
    val mine = m.reactions.firstOrNull { it.mine && it.emoji.startsWith(RSVP) }?.emoji?.drop(2)?.toIntOrNull() ?: -1
    Column(
        modifier = Modifier.clip(RoundedCornerShape(TernSpace.s2)).background(colors.surface).padding(TernSpace.s3),
        verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
    ) {
        Text("Event", color = colors.textMuted, style = TernTheme.type.labelSmall)
        Text(title, color = colors.text, style = TernTheme.type.bodyLarge, fontWeight = FontWeight.SemiBold)
        Text(whenStr, color = colors.textMuted, style = TernTheme.type.bodyMedium)
        // Count of RSVP reactions for option i.
        fun count(i: Int) = m.reactions.firstOrNull { it.emoji.startsWith(RSVP) && it.emoji.drop(2).toIntOrNull() == i }?.count?.toInt() ?: 0
        Row(horizontalArrangement = Arrangement.spacedBy(TernSpace.s2), verticalAlignment = Alignment.Top) {
            labels.forEachIndexed { i, l ->
                val on = mine == i
                // Zero means no reaction for that index. The label then shows without a number,
                // for example "Going" rather than "Going 0".
                val n = count(i)
                Text(
                    text = if (n > 0) "$l $n" else l,
                    modifier = Modifier.clip(RoundedCornerShape(TernSpace.s3))
                        .background(if (on) colors.surfaceAccent else colors.bg)
                        .clickable {
                            // One RSVP per user: retract the prior, then cast.
                            m.reactions.firstOrNull { it.mine && it.emoji.startsWith(RSVP) }?.let { TernStore.react(spaceId, m.id, it.emoji) }
                            TernStore.react(spaceId, m.id, "$RSVP$i")
                        }
                        .padding(horizontal = TernSpace.s3, vertical = TernSpace.s2),
                    color = colors.text, style = TernTheme.type.labelSmall,
                )
            }
        }
    }
}
