/*
 * Builds two sections of a lazy list. The memory section lists stored items and lets the user
 * confirm, forget or add them, and can pull inferred suggestions for a space. The task section
 * previews a mandate, signs and runs it, and lists existing mandates. Both read through
 * TernStore.client. Most state-changing calls are wrapped in the caller's act callback, while some
 * are made directly and turn a TernException into text with RoomStore.reason. The rev value keys
 * the remembered item, mandate and age reads, so changing it makes them read again. Form state
 * such as draft text, chosen class, scope and preview lives in remember slots and survives a
 * change of rev.
 */
package com.prinoza.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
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
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.prinoza.RoomStore
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernTheme
import java.text.DateFormat
import java.util.Date
import uniffi.tern_mobile.MandatePreviewView
import uniffi.tern_mobile.NoticedView
import uniffi.tern_mobile.TernException

/**
 * Memory (view, remember, forget, with the source of each item) and
 * tasks with a bigger model (the mandate flow whose preview shows the
 * exact bytes).
 */
fun LazyListScope.memoryAndTasksSections(spaceId: String, rev: Int, act: (() -> Unit) -> Unit) {
    // Both blocks receive the same rev, so a single change refreshes memory items and mandates
    // together. Their keys keep each block's typed state when the error banner above comes or goes.
    item(key = "memory") { MemoryBlock(rev, spaceId, act) }
    item(key = "tasks") { MandatesBlock(rev, spaceId, act) }
}

/**
 * Shows the stored memory items with their provenance, the controls to add one, and the on-demand
 * list of inferred suggestions for the current space.
 */
@Composable
private fun MemoryBlock(rev: Int, spaceId: String, act: (() -> Unit) -> Unit) {
    val c = TernTheme.colors
    // Read again whenever rev changes. Any exception from memoryItems yields an empty list, so a
    // failed read shows a count of 0 rather than an error.
    val items = remember(rev) {
        runCatching { TernStore.client.memoryItems() }.getOrDefault(emptyList())
    }
    // This remember has no key, so the class list is read once when the block enters composition
    // and is not refreshed by a new rev.
    val classes = remember {
        runCatching { TernStore.client.memoryClasses() }.getOrDefault(emptyList())
    }
    var draft by remember { mutableStateOf("") }
    // Starts as "preferences" whether or not the loaded classes include it. Until a chip is
    // tapped, that string is what memoryRemember receives.
    var cls by remember { mutableStateOf("preferences") }
    var child by remember { mutableStateOf(false) }
    // Shared by the "Where is it kept?" message and by reflectNow failures, so whichever was set
    // last is the one shown.
    var note by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Your memory · ${items.size}", color = c.accent, style = TernTheme.type.labelSmall)
        Text(
            "What the assistant knows about you, on this phone, with the source of every line. \"You told me\" is what you stated; \"Tern noticed\" is inferred and counts only once you confirm it. Forget removes it everywhere.",
            color = c.textMuted, style = TernTheme.type.labelSmall,
        )
        items.forEach { item ->
            Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(item.memoryClass, color = c.accent,
                        style = TernTheme.type.labelSmall, modifier = Modifier.weight(1f))
                    // Only learned items show a percentage, taken from effectiveConfidence; stated
                    // items get the fixed label instead.
                    Text(
                        if (item.learned) "Tern noticed · ${item.effectiveConfidence}%" else "You told me",
                        color = c.textMuted, style = TernTheme.type.labelSmall,
                    )
                }
                Text(item.statement, color = c.text, style = TernTheme.type.bodyMedium)
                // Optional parts are appended only when present. For example, sourceRef "chat",
                // evidence "said so" and confirmOnly true give "source chat · said so ·
                // confirm-only"; empty evidence and false drop both tails.
                Text(
                    "source ${item.sourceRef}" + (if (item.evidence.isNotEmpty()) " · ${item.evidence}" else "") +
                        (if (item.confirmOnly) " · confirm-only" else ""),
                    color = c.textMuted, style = TernTheme.type.labelSmall,
                )
                Row {
                    // Keep is offered only for learned items, which are the ones the text above
                    // says count only once confirmed. Forget is shown for every item.
                    if (item.learned) {
                        TextButton(onClick = { act { TernStore.client.memoryConfirm(item.id) } }) {
                            Text("Keep")
                        }
                    }
                    TextButton(onClick = { act { TernStore.client.memoryForget(item.id) } }) {
                        Text("Forget", color = c.danger)
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Chips are split into two rows: the first five classes here and the rest below. With
            // seven classes that gives five and two; with five or fewer, the second row is empty.
            classes.take(5).forEach { memoryClass ->
                FilterChip(selected = cls == memoryClass, onClick = { cls = memoryClass }, label = { Text(memoryClass) })
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            classes.drop(5).forEach { memoryClass ->
                FilterChip(selected = cls == memoryClass, onClick = { cls = memoryClass }, label = { Text(memoryClass) })
            }
        }
        OutlinedTextField(
            value = draft, onValueChange = { draft = it },
            label = { Text("Tell me something to remember…") },
            modifier = Modifier.fillMaxWidth(),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("About a child", modifier = Modifier.weight(1f),
                color = c.text, style = TernTheme.type.bodyMedium)
            Switch(checked = child, onCheckedChange = { child = it })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The enabled flag already blocks blank drafts; the trim also strips surrounding
            // spaces from what is sent, so "  milk " is stored as "milk".
            Button(onClick = {
                val text = draft.trim()
                if (text.isEmpty()) return@Button
                act {
                    TernStore.client.memoryRemember(cls, text, child)
                    // This runs only after memoryRemember returns. If the call throws, the typed
                    // text stays in the field.
                    draft = ""
                }
            }, enabled = draft.isNotBlank()) { Text("Remember") }
            // The same message goes both to a short toast and to note, so it stays visible under
            // the buttons after the toast disappears.
            TextButton(onClick = {
                val msg = "Memory stays on this phone."
                note = msg
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }) { Text("Where is it kept?") }
        }
        note?.let { Text(it, color = c.textMuted, style = TernTheme.type.labelSmall) }
        // This list is remembered without a key, so a new rev does not clear it; entries leave
        // only through Keep or Dismiss, or when a new reflection replaces the whole list.
        var noticed by remember { mutableStateOf<List<NoticedView>>(emptyList()) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // reflectNow is called directly, not through act, and its result replaces the list. A
            // TernException becomes the note text and leaves the previous suggestions in place.
            // The button is disabled while no space is chosen.
            TextButton(enabled = spaceId.isNotEmpty(), onClick = {
                try { noticed = TernStore.client.reflectNow(spaceId) } catch (e: TernException) { note = RoomStore.reason(e) }
            }) { Text("What Tern noticed") }
        }
        // Removal uses list minus element, which drops the first entry equal to n, so two
        // identical suggestions disappear one at a time.
        noticed.forEach { n ->
            Column(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                Text("Tern noticed · ${n.memoryClass} · ${n.confidence}%", color = c.accent, style = TernTheme.type.labelSmall)
                Text(n.statement, color = c.text, style = TernTheme.type.bodyMedium)
                Text(n.evidence, color = c.textMuted, style = TernTheme.type.labelSmall)
                Row {
                    // Keep drops only this entry from the noticed list. The removal sits
                    // inside act, so it happens only once the accept call returns.
                    TextButton(onClick = { act { TernStore.client.memoryAccept(n); noticed = noticed - n } }) { Text("Keep") }
                    // Dismissing only drops the suggestion from the list.
                    TextButton(onClick = { noticed = noticed - n }) { Text("Dismiss") }
                }
            }
        }
        Text(
            "Finances, health and other people's details are always a confirmation and are never inferred. Every write is in the log below.",
            color = c.textMuted, style = TernTheme.type.labelSmall,
        )
        HorizontalDivider()
    }
}

/**
 * Shows the age-assurance state of the space, a form that builds a mandate preview from a goal,
 * chosen memory classes and a standing flag, and the list of existing mandates with controls to
 * run again or stop.
 */
@Composable
private fun MandatesBlock(rev: Int, spaceId: String, act: (() -> Unit) -> Unit) {
    val c = TernTheme.colors
    // Read again whenever rev changes; a failed read shows no mandates rather than an error.
    val mandates = remember(rev) {
        runCatching { TernStore.client.mandates() }.getOrDefault(emptyList())
    }
    val classes = remember {
        runCatching { TernStore.client.memoryClasses() }.getOrDefault(emptyList())
    }
    var goal by remember { mutableStateOf("") }
    // Holds the chosen class names. Being a set, repeated taps toggle a class in or out and can
    // never add it twice before it is sent as a list.
    var scope by remember { mutableStateOf(setOf<String>()) }
    var standing by remember { mutableStateOf(false) }
    var preview by remember { mutableStateOf<MandatePreviewView?>(null) }
    var status by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Read again when either rev or the space changes. It is null with no space or when the call
    // fails, and a null value hides the whole age section.
    val age = remember(rev, spaceId) {
        if (spaceId.isEmpty()) null
        else runCatching { TernStore.client.ageStatus(spaceId) }.getOrNull()
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Tasks with a bigger model", color = c.accent, style = TernTheme.type.labelSmall)
        // laneOpen is tested first, so restricted matters only when the lane is closed. That gives
        // three cases: muted when open, accent with the reason when restricted, and danger with
        // the unavailability notice otherwise.
        age?.let { a ->
            Text(
                if (a.laneOpen) "Age assurance: every member's device holds a current adult claim."
                else if (a.restricted) "Age assurance: ${a.why}."
                else "Age assurance: ${a.why}. A task with a bigger model is not available in this space until it resolves.",
                color = if (a.laneOpen) c.textMuted else if (a.restricted) c.accent else c.danger,
                style = TernTheme.type.labelSmall,
            )
            // For example, me.signal "adult", me.detail "declared", and others with signals
            // "adult" and "unknown" give "You: adult — declared · adult · unknown".
            Text(
                "You: ${a.me.signal} — ${a.me.detail}${a.others.joinToString("") { " · ${it.signal}" }}",
                color = c.textMuted, style = TernTheme.type.labelSmall,
            )
            Text(
                "Your phone's declared age range (Google Play age signals) is the accepted source on Android; it is read here once the app is distributed through Play. Nothing is typed, and no document is ever collected.",
                color = c.textMuted, style = TernTheme.type.labelSmall,
            )
        }
        Text(
            "A task is a Task Mandate you sign: the goal, the model by name, a token ceiling, a two-hour expiry, and the exact bytes of your memory it may see. Nothing beyond those bytes leaves without another confirmation.",
            color = c.textMuted, style = TernTheme.type.labelSmall,
        )
        // This is only a hint: the form is still shown, and the Preview button's enabled check is
        // what keeps a preview from being requested without a space.
        if (spaceId.isEmpty()) Text("Pick a space above.", color = c.textMuted, style = TernTheme.type.labelSmall)
        OutlinedTextField(
            value = goal, onValueChange = { goal = it },
            label = { Text("What should be done?") }, modifier = Modifier.fillMaxWidth(),
        )
        Text("Memory it may read", color = c.textMuted, style = TernTheme.type.labelSmall)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Same five-and-rest split as in the memory block, but here each chip toggles
            // membership in the scope set instead of choosing one class.
            classes.take(5).forEach { cls ->
                FilterChip(
                    selected = scope.contains(cls),
                    onClick = { scope = if (scope.contains(cls)) scope - cls else scope + cls },
                    label = { Text(cls) },
                )
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            classes.drop(5).forEach { cls ->
                FilterChip(
                    selected = scope.contains(cls),
                    onClick = { scope = if (scope.contains(cls)) scope - cls else scope + cls },
                    label = { Text(cls) },
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Keep watching (up to 90 days, public lookups only)",
                modifier = Modifier.weight(1f), color = c.text, style = TernTheme.type.bodyMedium,
            )
            Switch(checked = standing, onCheckedChange = { standing = it })
        }
        // mandatePreview is called directly, not through act, with the trimmed goal and an empty
        // fourth argument. On success the old error is cleared. On a TernException only error is
        // set, so an earlier preview stays on screen.
        Button(enabled = goal.isNotBlank() && spaceId.isNotEmpty(), onClick = {
            try {
                preview = TernStore.client.mandatePreview(
                    spaceId, goal.trim(), scope.toList(), emptyList(), standing,
                )
                error = null
            } catch (e: TernException) { error = RoomStore.reason(e) }
        }) { Text("Preview") }
        error?.let { Text(it, color = c.danger, style = TernTheme.type.labelSmall) }
        preview?.let { p ->
            Text(
                "To ${p.provider} · ${p.modelId} · up to ${p.tokenCeiling} tokens · " +
                    if (p.standing) "watching for up to ${p.expiresInMs / (24 * 3600 * 1000)} days, public lookups only"
                    else "expires in ${p.expiresInMs / (3600 * 1000)} h",
                color = c.text, style = TernTheme.type.labelSmall,
            )
            Text("${p.itemCount} item(s), ${p.byteLen} bytes — exactly this:",
                color = c.textMuted, style = TernTheme.type.labelSmall)
            // An empty pack is shown as a placeholder sentence instead of a blank monospace line.
            Text(p.exactText.ifEmpty { "(nothing — the pack is empty)" },
                color = c.text, fontFamily = FontFamily.Monospace,
                style = TernTheme.type.labelSmall)
            if (!p.transportAvailable) {
                Text(
                    "This build has no reasoning transport: signing records the mandate in your log; nothing is sent anywhere.",
                    color = c.danger, style = TernTheme.type.labelSmall,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = {
                    act {
                        // The mandate is issued for the previewed pack, named by its fingerprint.
                        val view = TernStore.client.mandateIssue(spaceId, p.fingerprint)
                        // This runs only after mandateIssue returns. If signing throws, nothing is
                        // run and the preview stays on screen.
                        TernStore.client.mandateRun(view.id)
                        // Only the preview and the goal are reset; the chosen scope and the
                        // standing switch keep their values for the next mandate.
                        preview = null; goal = ""
                    }
                }) { Text("Sign and run") }
                // Cancel discards only the preview, so the goal and scope remain ready for another
                // Preview.
                TextButton(onClick = { preview = null }) { Text("Cancel") }
            }
        }
        mandates.forEach { m ->
            Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Text(m.goal, color = c.text, style = TernTheme.type.bodyMedium)
                // expiresMs is formatted as a short date and time in the device's default locale
                // and time zone.
                Text(
                    "${m.status} · ${m.provider}/${m.modelId} · ${m.tokensUsed}/${m.tokenCeiling} tokens · until ${DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(m.expiresMs))}",
                    color = c.textMuted, style = TernTheme.type.labelSmall,
                )
                if (m.costLine.isNotEmpty()) {
                    Text("Cost so far: ${m.costLine}", color = c.textMuted,
                        style = TernTheme.type.labelSmall)
                }
                if (m.result.isNotEmpty()) {
                    Text(m.result, color = c.text, style = TernTheme.type.labelSmall)
                }
                Row {
                    // Run again and Stop appear only when the status string equals "live"; any
                    // other status shows the mandate without actions.
                    if (m.status == "live") {
                        // Unlike Stop, this runs directly rather than through act. Success clears
                        // status, and a TernException puts its reason into status below the list.
                        TextButton(onClick = {
                            status = try {
                                TernStore.client.mandateRun(m.id)
                                null
                            } catch (e: TernException) { RoomStore.reason(e) }
                        }) {
                            Text("Run again")
                        }
                    }
                    if (m.status == "live") {
                        TextButton(onClick = { act { TernStore.client.mandateRevoke(m.id) } }) {
                            Text("Stop", color = c.danger)
                        }
                    }
                }
            }
        }
        // A single status is shared by all mandates, so the message does not say which mandate's
        // rerun it came from, and the next successful rerun clears it.
        status?.let { Text(it, color = c.textMuted, style = TernTheme.type.labelSmall) }
        HorizontalDivider()
    }
}
