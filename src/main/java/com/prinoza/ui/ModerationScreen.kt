/*
 * Shows the moderation sheet for one space. ModerationScreen keeps a small page state (home, a
 * case list, one report, the log) and swaps its content inside FullSheet. Each page reads
 * RoomStore again whenever TernStore.revision changes, so decisions made here show up on the next
 * revision. Decide, reverse, appeal and answer go through dialogs that call RoomStore and close
 * when it returns success, or keep the failure message on screen. TriageHelp asks TernStore for an
 * on-device AI note in a coroutine. ModerationNotice is a banner that opens this screen at "About
 * me".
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.RoomStore
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import kotlinx.coroutines.launch
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.ModAppealStatus
import uniffi.tern_mobile.ModCase
import uniffi.tern_mobile.ModGround
import uniffi.tern_mobile.ModOutcome
import uniffi.tern_mobile.ModStatus
import uniffi.tern_mobile.ModTriageHint

/** Minimum length of the written facts, trimmed. */
private const val MIN_FACTS = 12

/** The moderation sheet for one space. */
@Composable
fun ModerationScreen(spaceId: String, onClose: () -> Unit, startAboutMe: Boolean = false) {
    // Every remember below keyed on revision reruns its RoomStore read when this value changes,
    // and it is passed to each page for the same purpose.
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    val rooms by TernStore.rooms.collectAsStateWithLifecycle()
    // "Room" when the space is neither in the room list nor among the hidden ones.
    val name = roomOrVaulted(rooms, revision, spaceId)?.name ?: "Room"

    // Any role other than MEMBER counts as moderating here. This only decides whether the home
    // page shows the moderating rows; what can be done on one report comes from that case's own
    // iCanAct.
    val isModerator = remember(revision) {
        RoomStore.myRole(spaceId).let { it != MemberRole.MEMBER }
    }

    // The page is not keyed, so it survives recomposition, and startAboutMe is read only when the
    // screen first enters composition.
    var page by remember {
        mutableStateOf<ModPage>(if (startAboutMe) ModPage.Cases(ModScope.ABOUT_ME) else ModPage.Home)
    }

    // The scope's own title is used for list pages, so the same list code serves the queue, all
    // records and "About me".
    val title = when (val p = page) {
        ModPage.Home -> "Moderation"
        is ModPage.Cases -> p.scope.title
        is ModPage.Detail -> "Report"
        ModPage.Log -> "Transparency log"
    }
    // Only the home page offers "Done"; every deeper page offers "Back", which matches what onBack
    // does there.
    val primary = when (page) {
        ModPage.Home -> "Done"
        else -> "Back"
    }
    // Remembered once per onClose, but page is a state delegate, so the lambda reads the current
    // page each time it runs. Back from a report returns to the list of the same scope, back from
    // a list or the log returns home, and only home closes the sheet.
    val onBack = remember(onClose) {
        {
            when (val p = page) {
                ModPage.Home -> onClose()
                is ModPage.Cases -> page = ModPage.Home
                is ModPage.Detail -> page = ModPage.Cases(p.scope)
                ModPage.Log -> page = ModPage.Home
            }
        }
    }

    FullSheet(title, name, primary, onBack) {
        // A report page carries its scope so that ModCaseDetail knows which store list to search
        // and so back can return to that scope's list.
        when (val p = page) {
            ModPage.Home -> ModHome(
                spaceId, isModerator, revision,
                onOpen = { page = ModPage.Cases(it) },
                onLog = { page = ModPage.Log },
            )

            is ModPage.Cases -> ModCaseList(
                spaceId, p.scope, revision,
                onOpen = { page = ModPage.Detail(p.scope, it) },
            )

            is ModPage.Detail -> ModCaseDetail(spaceId, p.scope, p.reportId, revision)

            ModPage.Log -> ModLog(spaceId, name, revision)
        }
    }
}

/**
 * Maps a list scope to the store read that fills it: the waiting queue, every case in the space,
 * or the cases about the current user.
 */
private fun casesFor(spaceId: String, scope: ModScope): List<ModCase> = when (scope) {
    ModScope.QUEUE -> RoomStore.moderationQueue(spaceId)
    ModScope.ALL -> RoomStore.moderationCases(spaceId)
    ModScope.ABOUT_ME -> RoomStore.myModeration(spaceId)
}

/**
 * RESTORED is shown to people as "Reversed", the same word the reverse action uses.
 */
internal fun statusLabel(s: ModStatus): String = when (s) {
    ModStatus.OPEN -> "Open"
    ModStatus.REMOVED -> "Removed"
    ModStatus.DISMISSED -> "Dismissed"
    ModStatus.RESTORED -> "Reversed"
}

/**
 * Composable only because it reads the theme colours. Open uses the accent colour, removed uses
 * danger, dismissed is muted and restored uses the trust colour.
 */
@Composable
internal fun statusColor(status: ModStatus): Color = when (status) {
    ModStatus.OPEN -> TernTheme.colors.accent
    ModStatus.REMOVED -> TernTheme.colors.danger
    ModStatus.DISMISSED -> TernTheme.colors.textMuted
    ModStatus.RESTORED -> TernTheme.colors.trust
}

/**
 * Only used for the appeal row, which is hidden when the status is NONE, so the "None" label is
 * not shown there.
 */
private fun appealLabel(s: ModAppealStatus): String = when (s) {
    ModAppealStatus.NONE -> "None"
    ModAppealStatus.FILED -> "Filed — waiting for a moderator"
    ModAppealStatus.UPHELD -> "Reviewed — the decision stands"
    ModAppealStatus.GRANTED -> "Granted — the decision was reversed"
}

// ------------------------------ pages ------------------------------

@Composable
private fun ModHome(spaceId: String, isModerator: Boolean, revision: Long, onOpen: (ModScope) -> Unit, onLog: () -> Unit) {
    // Only moderators query the queue; everyone else gets 0. For example, three queued cases
    // produce "3 waiting" on the Queue row, while 0 leaves the row with no badge.
    val waiting = remember(revision) { if (isModerator) RoomStore.moderationQueue(spaceId).size else 0 }
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        SectionHeader("You")
        ActionRow("About me") { onOpen(ModScope.ABOUT_ME) }
        SectionFooter(
            "Decisions about your messages, and reports you filed. You can read the reasons and " +
                "appeal from here — nobody can take that away. To report a message, long-press it " +
                "in the chat.",
        )
        // The moderating rows and their footer exist only for moderators; members see just the
        // "About me" entry.
        if (isModerator) {
            SectionHeader("Moderating")
            ActionRow("Queue", if (waiting > 0) "$waiting waiting" else null) { onOpen(ModScope.QUEUE) }
            ActionRow("All records") { onOpen(ModScope.ALL) }
            ActionRow("Transparency log") { onLog() }
            SectionFooter(
                "Reports are ordered by what they say, not by a model. Every action you take is " +
                    "written down with your reasons and can be appealed.",
            )
        }
    }
}

@Composable
private fun ModCaseList(spaceId: String, scope: ModScope, revision: Long, onOpen: (String) -> Unit) {
    val c = TernTheme.colors
    // Recomputed when the scope or the revision changes, so a decision taken on the detail page
    // updates this list after the next revision.
    val cases = remember(scope, revision) { casesFor(spaceId, scope) }
    LazyColumn(Modifier.fillMaxSize()) {
        // With no cases, a single notice item is added and the items call below adds nothing.
        if (cases.isEmpty()) {
            item {
                Text(
                    "${scope.title}: nothing here.",
                    color = c.textMuted, style = TernTheme.type.bodyMedium,
                    modifier = Modifier.padding(TernSpace.gutter),
                )
            }
        }
        // Each row opens the detail page by reportId only. The detail page looks the case up again
        // instead of taking this object.
        items(cases.size) { i ->
            val mc = cases[i]
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable { onOpen(mc.reportId) }
                    .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
            ) {
                Text("${mc.author} in ${mc.channelName}", color = c.text, style = TernTheme.type.bodyMedium)
                Text(statusLabel(mc.status), color = statusColor(mc.status), style = TernTheme.type.labelSmall)
            }
        }
    }
}

@Composable
private fun ModCaseDetail(spaceId: String, scope: ModScope, reportId: String, revision: Long) {
    val c = TernTheme.colors
    // "About me" is searched in myModeration, while both the queue and all-records scopes search
    // moderationCases. A report opened from the queue is therefore looked up in the full case
    // list. If no case has the id, mc is null.
    val mc = remember(scope, reportId, revision) {
        val list = if (scope == ModScope.ABOUT_ME) RoomStore.myModeration(spaceId) else RoomStore.moderationCases(spaceId)
        list.firstOrNull { it.reportId == reportId }
    }
    // These four flags each open one dialog below. Each is cleared by that dialog's dismiss or
    // done callback.
    var acting by remember { mutableStateOf(false) }
    var answering by remember { mutableStateOf(false) }
    var reversing by remember { mutableStateOf(false) }
    var appealing by remember { mutableStateOf(false) }
    var refusal by remember { mutableStateOf<String?>(null) }
    // Handles a report that no longer appears in the store list, for example after a revision. The
    // state above is declared before this return, so it exists on both paths.
    if (mc == null) {
        Text(
            "This record is no longer here.",
            color = c.textMuted, style = TernTheme.type.bodyMedium,
            modifier = Modifier.padding(TernSpace.gutter),
        )
        return
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        // ---- What was reported.
        SectionHeader("What was reported")
        // An empty excerpt is shown as "(no text)" so the row never appears blank.
        LabelledRow("${mc.author} in ${mc.channelName}", mc.excerpt.ifEmpty { "(no text)" })
        SectionFooter(
            "A copy taken when the report was filed. It stays here even if the message is deleted.",
        )

        // ---- The report itself.
        SectionHeader("The report")
        LabelledRow("Reported by", mc.reporter)
        LabelledRow("Reason given", mc.reasonText)
        LabelledRow("Queue", mc.queue)
        LabelledRow("Priority", mc.priority)
        // The rule name "default" means no keyword matched, so it is replaced with a sentence. Any
        // other rule name is shown as it stands.
        LabelledRow("Routed by", if (mc.matchedRule == "default") "no keyword matched — routine queue" else mc.matchedRule)
        SectionFooter(
            "Routing is plain keyword matching in the core — the same on every phone, and no model touches it.",
        )

        // ---- The statement of reasons, if anything has been decided.
        if (mc.statement.isNotEmpty()) {
            SectionHeader("Statement of reasons")
            for (line in mc.statement) LabelledRow(line.label, line.value)
            // The footer needs a decider. A superseded count is added as a clause: 1 gives " 1
            // other record is no longer in force…", 2 gives " 2 other records are…", and 0 adds
            // nothing.
            if (mc.decidedBy.isNotEmpty()) {
                val superseded = mc.superseded
                val extra = if (superseded > 0u) {
                    " $superseded other record${if (superseded == 1u) " is" else "s are"} no longer in force on this report — still in the transparency log."
                } else {
                    ""
                }
                SectionFooter("Decided by ${mc.decidedBy}.$extra")
            }
        }

        // ---- An appeal on the record.
        if (mc.appealStatus != ModAppealStatus.NONE) {
            SectionHeader("Appeal")
            LabelledRow("Appeal", appealLabel(mc.appealStatus))
            if (mc.appealBy.isNotEmpty()) LabelledRow("Filed by", mc.appealBy)
            if (mc.appealNote.isNotEmpty()) LabelledRow("What they said", mc.appealNote)
            // Shown as a warning when the appeal was reviewed by the same person who made the
            // original decision.
            if (mc.reviewedBySamePerson) {
                Text(
                    "Reviewed by the person who took the original decision.",
                    color = c.warn, style = TernTheme.type.labelSmall,
                    modifier = Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s1),
                )
            }
        }

        // ---- What a moderator can do.
        if (mc.iCanAct) {
            SectionHeader("Moderating")
            // The store's iCanAct gates the whole block. Inside it, each action depends only on
            // the case state, and the checks are independent: an open case can be decided, a filed
            // appeal can be answered, and a removed or dismissed case can be reversed. A restored
            // case offers none of the status-based actions.
            if (mc.status == ModStatus.OPEN) {
                ActionRow("Decide this") { acting = true }
            }
            if (mc.appealStatus == ModAppealStatus.FILED) {
                ActionRow("Answer the appeal") { answering = true }
            }
            if (mc.status == ModStatus.REMOVED || mc.status == ModStatus.DISMISSED) {
                ActionRow("Reverse this decision") { reversing = true }
            }
            SectionFooter(
                "Every action needs a written reason, and the person affected can appeal it. " +
                    "Removing a message deletes it on every phone and cannot be undone.",
            )
            // Only someone who can act on the report gets the on-device triage note.
            TriageHelp(spaceId, mc.reportId)
        }

        // ---- What the author can do.
        if (mc.iCanAppeal) {
            SectionHeader("Your appeal")
            ActionRow("Appeal this decision") { appealing = true }
            SectionFooter("One tap. A moderator has to look again and write down what they concluded.")
        }

        RefusalText(refusal)
    }

    // The dialogs are composed after the Column, outside the scrolling content. The outcome
    // fallback to DISMISS only applies if null arrives, but this dialog has needsOutcome set, so
    // ReasonDialog always passes the chosen outcome.
    if (acting) {
        ReasonDialog(
            title = "Decide",
            prompt = "Why are you doing this?",
            explanation =
                "This is the statement of reasons ${mc.author} will read, and it goes in the " +
                    "space's transparency record. Tern will not let you act without it.",
            needsOutcome = true,
            onDismiss = { acting = false },
            onSubmit = { outcome, ground, rule, facts -> RoomStore.actOnReport(spaceId, mc.reportId, outcome ?: ModOutcome.DISMISS, ground, rule, facts) },
            onDone = { acting = false; refusal = null },
        )
    }
    // Only the written facts reach reverseDecision, and the outcome, ground and rule are ignored.
    // ReasonDialog still asks for a rule and enables its button only once one is entered.
    if (reversing) {
        ReasonDialog(
            title = "Reverse",
            prompt = "Why are you reversing it?",
            explanation =
                "A reversal is its own record with its own reasons — it is never a silent undo. " +
                    "If the message was removed, reversing corrects the record but cannot bring " +
                    "the message back.",
            needsOutcome = false,
            onDismiss = { reversing = false },
            onSubmit = { _, _, _, facts -> RoomStore.reverseDecision(spaceId, mc.reportId, facts) },
            onDone = { reversing = false; refusal = null },
        )
    }
    // The dialog's state lives only while this flag is true, so closing it throws away any
    // half-written note.
    if (appealing) {
        AppealDialog(spaceId, mc, onDismiss = { appealing = false }, onDone = { appealing = false })
    }
    // Like the appeal dialog, this is removed from composition when closed, so its choice and text
    // start fresh each time it opens.
    if (answering) {
        AnswerDialog(spaceId, mc, onDismiss = { answering = false }, onDone = { answering = false })
    }
}

// ------------------------------ dialogs ------------------------------

@Composable
private fun AppealDialog(spaceId: String, mc: ModCase, onDismiss: () -> Unit, onDone: () -> Unit) {
    // Not keyed. Each time the dialog opens it starts empty, because the caller removes the whole
    // dialog when closing it.
    var note by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }
    // Any note that is not blank enables Appeal; MIN_FACTS does not apply here. A failed
    // fileAppeal keeps the dialog open and shows the failure's message.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Appeal this decision") },
        text = {
            Column {
                SheetField(note, { note = it }, "Why should this be looked at again?", false, 3)
                Text(
                    "A moderator has to review this and write down what they concluded. If they " +
                        "were the one who decided in the first place, the record will say so.",
                    color = TernTheme.colors.textMuted, style = TernTheme.type.labelSmall,
                )
                RefusalText(err)
            }
        },
        confirmButton = {
        TextButton(
            enabled = note.isNotBlank(),
            onClick = {
                RoomStore.fileAppeal(spaceId, mc.reportId, note)
                    .onSuccess { onDone() }
                    .onFailure { err = it.message }
            },
        ) { Text("Appeal") }
    },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
    )
}

@Composable
private fun AnswerDialog(spaceId: String, mc: ModCase, onDismiss: () -> Unit, onDone: () -> Unit) {
    // Starts on "Uphold", so sending without touching the choice keeps the decision and passes
    // grant = false to resolveAppeal.
    var grant by remember { mutableStateOf(false) }
    var facts by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Answer the appeal") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                val c = TernTheme.colors
                // A filed appeal may have no note, which is shown as "(no note)".
                LabelledRow("${mc.appealBy} said", mc.appealNote.ifEmpty { "(no note)" })
                ChoiceRow("Uphold the decision", !grant) { grant = false }
                ChoiceRow("Grant the appeal", grant) { grant = true }
                Text(
                    if (grant) {
                        "Granting reverses the decision. If the message was removed, the record is " +
                            "corrected but the message does not come back."
                    } else {
                        "The original decision stands. You still have to say why."
                    },
                    color = c.textMuted, style = TernTheme.type.labelSmall,
                )
                // Send stays disabled until the trimmed text reaches MIN_FACTS. For example, "
                // not spam  " trims to 8 characters and is refused, while a 12-character
                // conclusion is accepted. A failed resolveAppeal keeps the dialog open with its
                // message.
                SheetField(facts, { facts = it }, "What did you conclude?", false, 3)
                Text(
                    "This goes on the record and ${mc.author} will read it.",
                    color = c.textMuted, style = TernTheme.type.labelSmall,
                )
                RefusalText(err)
            }
        },
        confirmButton = {
        TextButton(
            enabled = facts.trim().length >= MIN_FACTS,
            onClick = {
                RoomStore.resolveAppeal(spaceId, mc.reportId, grant, facts)
                    .onSuccess { onDone() }
                    .onFailure { err = it.message }
            },
        ) { Text("Send") }
    },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
    )
}

// ------------------------------ Triage help (AI) ------------------------------

/**
 * An on-device AI note about one report. Everything the model writes is labelled
 * as AI-generated; queue, priority and the routing rule shown beneath it come
 * from the core, not from the model.
 */
@Composable
private fun TriageHelp(spaceId: String, reportId: String) {
    val c = TernTheme.colors
    // All three values are keyed by reportId, so opening another report starts with no note, not
    // running and no failure.
    var hint by remember(reportId) { mutableStateOf<ModTriageHint?>(null) }
    var running by remember(reportId) { mutableStateOf(false) }
    var failed by remember(reportId) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // When the report changes or this leaves composition, running is cleared so the spinner text
    // does not carry over. The coroutine scope itself belongs to this composition.
    DisposableEffect(reportId) {
        onDispose { running = false }
    }

    SectionHeader("✦ Triage help (AI, on this phone)")

    // Checked in order: a running request wins, then an existing note, and otherwise the action
    // row. Once a note exists, the action row does not return for that report.
    when {
        running -> Text(
            "Reading the conversation on this phone…",
            color = c.textMuted, style = TernTheme.type.bodyMedium,
            modifier = Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        )

        hint != null -> Column(
            Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s1),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
        ) {
            // hint is a delegated var, which cannot be smart-cast, so it is read once into a
            // non-null local.
            val h = checkNotNull(hint)
            // Always visible, always first.
            Text("AI-generated", color = c.aiBadge, style = TernTheme.type.labelSmall)
            if (h.note.isNotEmpty()) {
                Text(h.note, color = c.text, style = TernTheme.type.bodyMedium)
            }
            Text(h.caveat, color = c.aiBadge, style = TernTheme.type.labelSmall)
            if (h.generatedBy.isNotEmpty()) {
                Text(h.generatedBy, color = c.textMuted, style = TernTheme.type.labelSmall)
            }
            // Items the store reports as unsupported are listed in the warning colour, separated
            // by commas.
            if (h.unsupported.isNotEmpty()) {
                Text(
                    "Withheld because it was not in the conversation: " + h.unsupported.joinToString(", "),
                    color = c.warn, style = TernTheme.type.labelSmall,
                )
            }
        }

        else -> ActionRow("Write a note about this report") {
            // The flags are set before launching, so the next recomposition shows the "Reading"
            // text and hides any earlier failure notice.
            running = true
            failed = false
            scope.launch {
                // Any failure of the note (the store answers null) counts as a failure. hint then
                // keeps its previous value, so the action row comes back.
                runCatching { checkNotNull(TernStore.moderationAiNote(spaceId, reportId)) }
                    .onSuccess { hint = it }
                    .onFailure { failed = true }
                // Runs after either outcome, so the page leaves the running state whether a note
                // arrived or not.
                running = false
            }
        }
    }

    // Shown below whichever branch is current. It stays until the next attempt clears it or the
    // report changes.
    if (failed) {
        RefusalText("The note could not be written on this phone. Nothing about the report changed.")
    }
    SectionFooter(
        "Runs on this phone, over messages that were decrypted here. Nothing is sent anywhere, " +
            "nothing is saved, and it cannot change this report or its place in the queue.",
    )

    // The part of triage that is not a model: these values are set by the core.
    hint?.let { h ->
        SectionHeader("Set by the core, not by the model")
        // Copied from the note the store returned, so this block appears only after a note has
        // been written for this report.
        LabelledRow("Queue", h.queue)
        LabelledRow("Priority", h.priority)
        LabelledRow("Routed by", h.matchedRule)
        SectionFooter(
            "Plain keyword matching. This is the part you can rely on.",
        )
    }
}

/** A radio-style choice row with a visible selection mark, not just colour. */
@Composable
private fun ChoiceRow(label: String, selected: Boolean, onSelect: () -> Unit) {
    // The whole row and the radio button both call onSelect, so tapping the label selects the same
    // way as tapping the button.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onSelect)
            .heightIn(min = TernSpace.touch),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        RadioButton(selected = selected, onClick = onSelect)
        Text(label, color = TernTheme.colors.text, style = TernTheme.type.bodyMedium)
    }
}

@Composable
private fun ReasonDialog(
    title: String,
    prompt: String,
    explanation: String,
    needsOutcome: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (ModOutcome?, ModGround, String, String) -> Result<Unit>,
    onDone: () -> Unit,
) {
    val c = TernTheme.colors
    // Starts at Remove on the rules ground. When needsOutcome is false, the ground stays at TERMS
    // and is still passed to onSubmit.
    var outcome by remember { mutableStateOf(ModOutcome.REMOVE) }
    var ground by remember { mutableStateOf(ModGround.TERMS) }
    var rule by remember { mutableStateOf("") }
    var facts by remember { mutableStateOf("") }
    var refusal by remember { mutableStateOf<String?>(null) }

    // Both a rule and at least MIN_FACTS trimmed characters of facts are needed. A rule such as
    // "no-scams" with the facts "spam link" (9 characters) keeps the button disabled.
    val canSubmit = facts.trim().length >= MIN_FACTS && rule.isNotBlank()

    // The confirm button reuses the title as its label. The caller's Result decides the path:
    // success runs onDone, and failure keeps the dialog open with the message shown under the
    // fields.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                enabled = canSubmit,
                onClick = {
                    onSubmit(if (needsOutcome) outcome else null, ground, rule, facts)
                        .onSuccess { onDone() }
                        .onFailure { refusal = it.message }
                },
            ) { Text(title) }
        },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
        title = { Text(title) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // The outcome and ground choices appear only when an outcome is needed. Otherwise
                // the dialog asks for just a rule and the facts.
                if (needsOutcome) {
                    Text("What to do", color = c.textMuted, style = TernTheme.type.labelSmall)
                    ChoiceRow("Remove the message", outcome == ModOutcome.REMOVE) { outcome = ModOutcome.REMOVE }
                    ChoiceRow("Dismiss the report", outcome == ModOutcome.DISMISS) { outcome = ModOutcome.DISMISS }
                    Text(
                        if (outcome == ModOutcome.REMOVE) {
                            "Removing deletes the message on every phone in this space. That cannot " +
                                "be undone — reversing later corrects the record, not the conversation."
                        } else {
                            "Dismissing leaves the message alone. The person who reported it can appeal."
                        },
                        color = c.textMuted, style = TernTheme.type.labelSmall,
                    )
                    Text("Ground", color = c.textMuted, style = TernTheme.type.labelSmall,
                        modifier = Modifier.padding(top = TernSpace.s2))
                    ChoiceRow("Breach of this space's rules", ground == ModGround.TERMS) { ground = ModGround.TERMS }
                    ChoiceRow("Illegal content", ground == ModGround.ILLEGAL) { ground = ModGround.ILLEGAL }
                }
                // The rule is free text and only has to be non-blank to allow submitting.
                SheetField(rule, { rule = it }, "Rule you are applying")
                Text(
                    "A short name, like no-scams or house-rules. It goes on the record.",
                    color = c.textMuted, style = TernTheme.type.labelSmall,
                )
                SheetField(facts, { facts = it }, prompt, false, 3)
                Text(explanation, color = c.textMuted, style = TernTheme.type.labelSmall)
                RefusalText(refusal)
            }
        },
    )
}

@Composable
private fun ModLog(spaceId: String, roomName: String, revision: Long) {
    val c = TernTheme.colors
    val context = LocalContext.current
    // The log rows and the export are both read again on each revision.
    val rows = remember(revision) { RoomStore.moderationLog(spaceId) }
    val export = remember(revision) { RoomStore.transparencyExport(spaceId) }
    LazyColumn(Modifier.fillMaxSize()) {
        // The empty notice appears only when the log has no rows, and the items call then adds
        // nothing.
        if (rows.isEmpty()) item { with(ModLogEmptyText(c)) { invoke() } }
        items(rows.size) { i -> with(ModLogEntryItem(rows, c, context)) { invoke(i) } }

        // The export row is added only when the store returned a non-null, non-empty export.
        if (!export.isNullOrEmpty()) {
            item { ActionRow("Export records", onClick = ModLogShareAction(context, roomName, export)) }
        }
    }
}

/**
 * Inline notice shown when a moderator has removed one of your messages in this
 * space. Tapping it opens moderation at "About me".
 */
@Composable
fun ModerationNotice(spaceId: String) {
    val c = TernTheme.colors
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    // Re-read on each revision or space change. A null result means no banner is drawn.
    val mc = remember(spaceId, revision) { RoomStore.activeActionAgainstMe(spaceId) }
    var open by remember { mutableStateOf(false) }
    if (mc != null) {
        // The banner text depends on the appeal: once one is filed it says the appeal is waiting,
        // and otherwise it invites the user to read the reasons or appeal.
        Text(
            "A moderator removed one of your messages here" +
                if (mc.appealStatus == ModAppealStatus.FILED) {
                    " — your appeal is waiting."
                } else {
                    ". Read the reasons or appeal ›"
                },
            color = c.text, style = TernTheme.type.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .background(c.surfaceAccent)
                .clickable { open = true }
                .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s3),
        )
    }
    // Opens the full moderation screen straight at "About me". Closing it only clears this flag,
    // so the banner stays as long as the store still reports an action.
    if (open) {
        ModerationScreen(spaceId, onClose = { open = false }, startAboutMe = true)
    }
}
