/*
 * Compose screens for both sides of moving chats from the old Tern app to the new one, plus a
 * banner suggesting removal of the old app afterwards. On the old side, LegacyMovedScreen and
 * LegacyMoveCard read LegacyMove's download, ready and error flows to choose between opening,
 * downloading or installing the new app. On the new side, ImportScreen and MoveConflictGate both
 * collect HandoverImport.phase and draw one branch per phase. Coroutines on Dispatchers.IO call
 * HandoverImport.check first and start run only when check returns Working. Start fresh and
 * acknowledge done are recorded through HandoverImport before onFinished is called.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.prinoza.TernStore
import com.prinoza.move.Handover
import com.prinoza.move.HandoverImport
import com.prinoza.move.LegacyMove
import com.prinoza.move.LegacyUpdate
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The old app's name as the texts below give it. */
internal const val LEGACY_APP_LABEL: String = "Tern (old)"

/**
 * Shared by the conflict and failure dialogs in MoveConflictGate whenever the phase reports
 * legacyPaused, so both explain the paused old app in the same words.
 */
private const val PAUSED_LINE: String = "The old Tern app is stopped and keeps its chats only for this move. " +
        "Keeping this app's means those chats stay unreachable until you choose Replace; " +
        "Tern asks again each time it opens."

// Shown in the old app once the move to the new app has begun or finished.
@Composable
fun LegacyMovedScreen(inviteLink: Boolean = false) {
    val ctx = LocalContext.current
    // Read through remember, so the marker is loaded once while this screen stays composed; a
    // marker written later is only seen after the screen is recreated.
    val marker = remember { Handover.readMarker(ctx) }
    // Not remembered, so it is evaluated again on every recomposition and reflects the install
    // state at the last recomposition.
    val installed = LegacyMove.newAppInstalled(ctx)
    val downloading by LegacyMove.downloading.collectAsState()
    val ready by LegacyMove.ready.collectAsState()
    val error by LegacyMove.error.collectAsState()
    // movedTo is only tested for null below: a non-null value is what offers the download button
    // when nothing is downloading or ready.
    val moved by TernStore.movedTo.collectAsState()
    // Looks for a new release each time this screen opens.
    LaunchedEffect(Unit) { TernStore.checkForUpdate(true) }
    MoveColumn {
        if (inviteLink) {
            Body("This app can no longer open invites. Open this invite in the new Tern: " +
                "install it, then tap the invite link again.")
            Spacer(Modifier.height(TernSpace.s3))
        }
        // Three cases from the marker: completedAt above 0 with keepFiles false means finished
        // with files removed; completedAt above 0 with keepFiles true means finished with files
        // kept; no marker or completedAt of 0 falls to the last branch. Example: completedAt 0
        // with keepFiles false still lands in the last branch.
        if (marker != null && marker.completedAt > 0 && !marker.keepFiles) {
            // The move finished and the old app's copy is gone.
            Title("Your chats moved to the new Tern app")
            Spacer(Modifier.height(TernSpace.s3))
            Body("This app no longer connects, and its copy of your chats was deleted after the " +
                    "move. Keep \"Tern\" and remove \"${LEGACY_APP_LABEL}\" (this app). Removing " +
                    "the new Tern would delete your chats, and this app cannot hand them over again.")
            Spacer(Modifier.height(TernSpace.s5))
            if (installed) {
                Button(onClick = { HandoverImport.uninstallLegacy(ctx) }) { Text("Remove ${LEGACY_APP_LABEL}") }
                Spacer(Modifier.height(TernSpace.s2))
            }
            // Shown whether or not the old app is still installed, unlike the remove button above.
            TextButton(onClick = { LegacyMove.keepLegacyFiles(ctx) }) {
                Text("Keep the old app's copy of my chats")
            }
        } else if (marker != null && marker.completedAt > 0) {
            // The move finished, but this app keeps its files.
            Title("Your chats moved to the new Tern app")
            Spacer(Modifier.height(TernSpace.s3))
            Body("This app no longer connects. The new Tern could not read some of the files it " +
                    "copied, so this app keeps its copy for now. Please keep it installed.")
            Spacer(Modifier.height(TernSpace.s5))
            if (installed) {
                Button(onClick = { LegacyMove.openLegacyInstalled(ctx) }) { Text("Open ${LEGACY_APP_LABEL}") }
            }
        } else {
            Title("Finish moving in the new Tern app")
            Spacer(Modifier.height(TernSpace.s3))
            Body("This app has stopped connecting so your identity is only ever live in one " +
                    "place. It stays stopped, and your chats stay safe in it, until the new Tern " +
                    "finishes the move: open it and tap Retry if it asks.")
            Spacer(Modifier.height(TernSpace.s5))
            // An installed new app wins over any download state. Otherwise the when takes the
            // first match in the order downloading, ready, moved, so a running download hides both
            // buttons.
            if (installed) {
                Button(onClick = { LegacyMove.openNewApp(ctx) }) { Text("Open the new Tern") }
            } else when {
                downloading -> CircularProgressIndicator()
                ready != null -> Button(onClick = { LegacyMove.install(ctx) }) {
                    Text("Install the new Tern")
                }
                moved != null -> Button(onClick = { LegacyMove.download(ctx) }) {
                    Text("Download the new Tern, then move")
                }
                else -> Body("Get the new Tern from get-app.example.")
            }
            // The error line is shown in this unfinished branch only; the two finished branches
            // above never show it.
            if (error != null) {
                Spacer(Modifier.height(TernSpace.s2))
                Body(error!!)
            }
        }
    }
}

// The old app's offer to move its chats to the new app.
@Composable
fun LegacyMoveCard(onLater: () -> Unit) {
    val ctx = LocalContext.current
    val moved by TernStore.movedTo.collectAsState()
    val downloading by LegacyMove.downloading.collectAsState()
    val ready by LegacyMove.ready.collectAsState()
    val error by LegacyMove.error.collectAsState()
    // Same order as LegacyMovedScreen's unfinished branch, except that the last case offers the
    // download button without needing movedTo.
    val newInstalled = LegacyMove.newAppInstalled(ctx)
    MoveColumn {
        Title("Tern has a new home on Android")
        Spacer(Modifier.height(TernSpace.s3))
        Body("Tap to move — your chats, rooms and settings come with you. They go straight from " +
                "this app to the new one on this phone.")
        Spacer(Modifier.height(TernSpace.s2))
        Body("After the move, keep the new \"Tern\". Remove only \"${LEGACY_APP_LABEL}\" (this app).")
        Spacer(Modifier.height(TernSpace.s5))
        if (newInstalled) {
            Button(onClick = { LegacyMove.openNewApp(ctx) }) { Text("Move my chats") }
        } else if (downloading) {
            CircularProgressIndicator()
            Spacer(Modifier.height(TernSpace.s2))
            // versionName comes from movedTo; while movedTo is null the text keeps a bare space
            // before the ellipsis, as in "Downloading the new Tern …".
            Body("Downloading the new Tern ${moved?.versionName ?: ""}…")
        } else if (ready != null) {
            Button(onClick = { LegacyMove.install(ctx) }) { Text("Continue: install the new Tern") }
        } else {
            Button(onClick = { LegacyMove.download(ctx) }) { Text("Move my chats") }
        }
        if (error != null) {
            Spacer(Modifier.height(TernSpace.s2))
            Body(error!!)
        }
        Spacer(Modifier.height(TernSpace.s3))
        // Later is always shown, whatever the download state; what it does is left to the caller
        // through onLater.
        TextButton(onClick = onLater) { Text("Later") }
    }
}

// Full-screen centred column on the app background.
@Composable
private fun MoveColumn(content: @Composable () -> Unit) {
    // LegacyMovedScreen, LegacyMoveCard and ImportScreen wrap their content here, so they share
    // the background, padding and centring.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TernTheme.colors.bg)
            .padding(TernSpace.s6),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = { content() },
    )
}

/**
 * Headline in the theme's main text colour, centred to match MoveColumn's horizontal centring.
 */
@Composable
private fun Title(text: String) {
    Text(
        text,
        color = TernTheme.colors.text,
        style = TernTheme.type.titleLarge,
        textAlign = TextAlign.Center,
    )
}

/**
 * Muted, centred paragraph text used for the explanations on the move screens.
 */
@Composable
private fun Body(text: String) {
    Text(
        text,
        color = TernTheme.colors.textMuted,
        style = TernTheme.type.bodyLarge,
        textAlign = TextAlign.Center,
    )
}

// Runs the import off the main thread when the check finds something to move.
internal suspend fun checkAndRun(ctx: Context) {
    // check decides the phase; run starts only for Working, so every other result leaves the next
    // step to the screens observing the phase.
    withContext(Dispatchers.IO) {
        when (HandoverImport.check(ctx)) {
            is HandoverImport.Phase.Working -> HandoverImport.run(ctx)
            else -> Unit // nothing to import, or awaiting a decision on the screen below
        }
    }
}

// Import of the old app's chats on first open, with its progress and its outcome.
@Composable
fun ImportScreen(onFinished: () -> Unit) {
    val ctx = LocalContext.current
    val phase by HandoverImport.phase.collectAsState()
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so this runs once each time the screen enters composition. The Working test
    // uses phase as collected at that moment, so a move already running is not started a second
    // time.
    LaunchedEffect(Unit) {
        // a finished import stays on its report
        if (HandoverImport.doneToShow(ctx)) return@LaunchedEffect
        if (phase is HandoverImport.Phase.Working) return@LaunchedEffect
        checkAndRun(ctx)
    }
    // While the old app is too old, check again each time this screen comes back.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle so a new owner gets a fresh observer; onDispose removes it so no
    // callback outlives the screen.
    DisposableEffect(lifecycle) {
        // Only an ON_RESUME while the phase is still LegacyTooOld, for example on returning after
        // updating the old app, repeats the check-then-run steps of checkAndRun.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME &&
                HandoverImport.phase.value is HandoverImport.Phase.LegacyTooOld) {
                scope.launch {
                    withContext(Dispatchers.IO) {
                        when (HandoverImport.check(ctx)) {
                            is HandoverImport.Phase.Working -> HandoverImport.run(ctx)
                            else -> Unit
                        }
                    }
                }
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    // a finished import shows its saved summary
    val shown = if (HandoverImport.doneToShow(ctx)) HandoverImport.doneSummary(ctx) ?: phase else phase
    MoveColumn {
        when (val p = shown) {
            is HandoverImport.Phase.Idle, is HandoverImport.Phase.Working -> {
                // Idle carries no counts, so working is null and the screen shows the spinner and
                // "Starting…".
                val working = p as? HandoverImport.Phase.Working
                Title("Bringing your chats from the old Tern app…")
                Spacer(Modifier.height(TernSpace.s3))
                Body("Your identity, rooms, messages and settings move to this app on this " +
                        "phone. Nothing goes through a server.")
                Spacer(Modifier.height(TernSpace.s5))
                // total above 0 guards the division: done 3 and total 12 give a progress of 0.25,
                // while total 0 falls back to the indeterminate spinner.
                if (working != null && working.total > 0) {
                    LinearProgressIndicator(
                        progress = { working.done.toFloat() / working.total },
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    CircularProgressIndicator()
                }
                Spacer(Modifier.height(TernSpace.s3))
                Text(working?.step ?: "Starting…", color = TernTheme.colors.textMuted,
                    style = TernTheme.type.bodyMedium)
            }
            is HandoverImport.Phase.Done -> {
                // keepLegacy means the old app keeps its copy, so the text asks to keep it
                // installed and the remove button below is left out.
                if (p.keepLegacy) {
                    Title("Your identity and rooms moved")
                    Spacer(Modifier.height(TernSpace.s3))
                    // cause starts with a space so it joins the sentence after "moved."; one
                    // unreadable file gives " 1 chat file from the old app could not be read.",
                    // three give "3 chat files".
                    val cause = if (p.unreadable.isEmpty()) ""
                        else " ${p.unreadable.size} chat file${if (p.unreadable.size == 1) "" else "s"} " +
                            "from the old app could not be read."
                    // A negative wanted means no expected total, so only the moved count shows:
                    // messages 40 and wanted 50 give "40 of 50 messages moved.", wanted -1 gives
                    // "40 messages moved."
                    val count = if (p.wanted >= 0) "${p.messages} of ${p.wanted}" else "${p.messages}"
                    Body("$count messages moved.$cause Keep \"${LEGACY_APP_LABEL}\" installed for now: it keeps its copy. The " +
                            "people in your rooms may send the missing messages again as they sync.")
                } else {
                    Title("Everything moved.")
                    Spacer(Modifier.height(TernSpace.s3))
                    Body("${p.spaces} spaces and ${p.messages} messages are here. You can " +
                            "remove \"${LEGACY_APP_LABEL}\"; keep this app, \"Tern\".")
                }
                p.notes.forEach { note ->
                    Spacer(Modifier.height(TernSpace.s2))
                    Body(note)
                }
                Spacer(Modifier.height(TernSpace.s5))
                // The remove button appears only when the old app keeps no copy and its package is
                // still installed.
                if (!p.keepLegacy && Handover.installed(ctx, Handover.LEGACY_PACKAGE)) {
                    Button(onClick = { HandoverImport.uninstallLegacy(ctx) }) {
                        Text("Remove \"${LEGACY_APP_LABEL}\"")
                    }
                    Spacer(Modifier.height(TernSpace.s2))
                }
                // acknowledgeDone runs before onFinished, so the report is marked as seen before
                // the caller moves on.
                TextButton(onClick = {
                    HandoverImport.acknowledgeDone(ctx)
                    onFinished()
                }) { Text("Continue") }
            }
            is HandoverImport.Phase.LegacyTooOld -> {
                // Collected only inside this branch, so LegacyUpdate's flows are observed only
                // while the shown phase is LegacyTooOld.
                val downloading by LegacyUpdate.downloading.collectAsState()
                val ready by LegacyUpdate.ready.collectAsState()
                val dlError by LegacyUpdate.error.collectAsState()
                Title("Update the old Tern app first")
                Spacer(Modifier.height(TernSpace.s3))
                Body("Your old Tern app (${p.installedVersion}) is too old to hand over its " +
                        "chats. Update it to 0.80 first — your chats stay where they are.")
                Spacer(Modifier.height(TernSpace.s5))
                // First match wins: a running download hides the install button, and a ready
                // update hides the download button.
                when {
                    downloading -> {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(TernSpace.s2))
                        Body("Downloading the update for the old Tern…")
                    }
                    ready != null -> Button(
                        onClick = { LegacyUpdate.install(ctx) },
                    ) { Text("Install the old Tern update") }
                    else -> Button(onClick = { LegacyUpdate.download(ctx) }) {
                        Text("Download the old Tern update")
                    }
                }
                dlError?.let {
                    Spacer(Modifier.height(TernSpace.s2))
                    Body(it)
                }
                Spacer(Modifier.height(TernSpace.s2))
                // check is called before run on the IO dispatcher, and run follows only when the
                // old package is installed or LegacyUpdate.current returns non-null.
                TextButton(onClick = {
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            HandoverImport.check(ctx)
                            if (Handover.installed(ctx, Handover.LEGACY_PACKAGE) ||
                                    LegacyUpdate.current(ctx) != null) {
                                HandoverImport.run(ctx)
                            }
                        }
                    }
                }) { Text("I updated — check again") }
                Spacer(Modifier.height(TernSpace.s2))
                Body("Starting fresh instead keeps the old chats in the old app; Tern offers " +
                        "them again once it is updated.")
                TextButton(onClick = {
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            // startFresh records the choice before onFinished, so whatever follows
                            // sees it; a frozen old app that never finished keeps this screen.
                            if (HandoverImport.startFresh(ctx)) onFinished()
                        }
                    }
                }) { Text("Start fresh instead") }
            }
            is HandoverImport.Phase.Failed -> {
                // busy is handed with ctx to ImportStartAction, and the Retry button stays
                // disabled while it is true.
                val busy = remember { mutableStateOf(false) }
                Title("The move didn't finish")
                Spacer(Modifier.height(TernSpace.s3))
                Body(p.why)
                if (p.legacyPaused) {
                    Spacer(Modifier.height(TernSpace.s2))
                    Body("Nothing is lost: the old Tern app is paused and still holds your " +
                            "chats. Retry finishes the move here.")
                }
                Spacer(Modifier.height(TernSpace.s5))
                Button(
                    onClick = ImportStartAction(busy, ctx),
                    enabled = !busy.value,
                ) { Text("Retry") }
                // freeLegacyCache runs first, then the system Settings screen opens; runCatching
                // keeps a failed launch from throwing out of the click, and FLAG_ACTIVITY_NEW_TASK
                // lets the start work from a context that is not an Activity.
                if (p.spaceShort) {
                    Spacer(Modifier.height(TernSpace.s2))
                    TextButton(onClick = {
                        HandoverImport.freeLegacyCache(ctx)
                        runCatching {
                            ctx.startActivity(
                                android.content.Intent(android.provider.Settings.ACTION_SETTINGS)
                                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
                            )
                        }
                    }) { Text("Free up space, then retry") }
                }
                if (p.canStartFresh) {
                    Spacer(Modifier.height(TernSpace.s2))
                    TextButton(onClick = {
                        scope.launch {
                            withContext(Dispatchers.IO) {
                                // startFresh records the fresh start before this screen is left, and
                                // refuses while a frozen old app still waits to finish its move.
                                if (HandoverImport.startFresh(ctx)) onFinished()
                            }
                        }
                    }) { Text("Start fresh instead") }
                }
            }
            is HandoverImport.Phase.Conflict, is HandoverImport.Phase.Nothing -> {
                // the conflict sheet covers this; nothing to show under it
                LaunchedEffect(p) { onFinished() }
                // LaunchedEffect keyed on p calls onFinished once per distinct phase value, and
                // the spinner fills the screen until the caller leaves it.
                CircularProgressIndicator()
            }
        }
    }
}

// Sheets over the app for a handover conflict, a running move and a failed move.
@Composable
fun MoveConflictGate() {
    val ctx = LocalContext.current
    val phase by HandoverImport.phase.collectAsState()
    val recheck by HandoverImport.recheck.collectAsState()
    val scope = rememberCoroutineScope()
    // checks again off the main thread whenever a recheck is asked for
    LaunchedEffect(recheck) {
        // A new recheck value cancels any check still running and starts another.
        withContext(Dispatchers.IO) { HandoverImport.checkConflictOnce(ctx) }
    }
    // keep launches keepNew in this composable's scope and returns Unit so the lambda fits
    // onClick; the conflict and failure dialogs both use it.
    val keep = { scope.launch { HandoverImport.keepNew(ctx) }; Unit }
    // Only Conflict, Working and Failed draw a dialog; any other phase draws nothing, so the gate
    // can stay composed over the app. The conflict dialog ignores outside taps, so one of its
    // buttons must be chosen. The Working text adds "(done/total)" only when total is above 0, so
    // step "Rooms" with 2 of 5 shows "Rooms (2/5)". Replace and Retry invoke their action before
    // dismissing.
    when (val p = phase) {
        is HandoverImport.Phase.Conflict -> AlertDialog(
            onDismissRequest = {},
            title = {
                Text(
                    if (p.legacyPaused) "Finish moving the old Tern app's chats?"
                    else "The old Tern app has chats too"
                )
            },
            text = {
                Text(
                    if (p.legacyPaused) {
                        "The old Tern app on this phone holds ${p.oldSpaces} spaces and " +
                                "${p.oldMessages} messages under a different identity than this " +
                                "app's. $PAUSED_LINE Replacing removes this app's current identity from " +
                                "this phone."
                    } else {
                        "This app already has its own identity. The old Tern app on this phone " +
                                "holds ${p.oldSpaces} spaces and ${p.oldMessages} messages " +
                                "under a different one. Tern does not merge them. Keep this " +
                                "app's chats, or replace them with the old app's? Replacing " +
                                "removes this app's current identity from this phone."
                    }
                )
            },
            confirmButton = {
                TextButton(
                    onClick = { MoveConflictRunAction(ctx)()
                        HandoverImport.dismissConflict() },
                ) { Text("Replace with the old app's chats") }
            },
            dismissButton = { TextButton(onClick = keep) { Text("Keep this app's chats") } },
        )
        is HandoverImport.Phase.Working -> AlertDialog(
            onDismissRequest = { HandoverImport.dismissWorking() },
            title = { Text("Moving your chats…") },
            confirmButton = {},
            text = { Text(p.step + if (p.total > 0) " (${p.done}/${p.total})" else "") },
        )
        is HandoverImport.Phase.Failed -> AlertDialog(
            onDismissRequest = { HandoverImport.dismissFailed() },
            title = { Text("The move didn't finish") },
            text = {
                Text(
                    if (p.legacyPaused) p.why + "\n\n" + PAUSED_LINE
                    else p.why
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    MoveConflictRunAgainAction(ctx)()
                    HandoverImport.dismissFailed()
                }) { Text("Retry the move") }
            },
            dismissButton = {
                TextButton(onClick = keep) { Text("Keep this app's chats") }
            },
        )
        else -> Unit
    }
}

// Banner suggesting to remove the old app; it can be hidden for now.
@Composable
fun LegacyRemoveBanner() {
    val ctx = LocalContext.current
    // hidden lives only in remember, so Remind me later holds while the banner stays composed.
    var hidden by remember { mutableStateOf(false) }
    var show by remember { mutableStateOf(false) }
    // show starts false, so nothing is drawn until the IO check returns; it becomes true when the
    // old package is installed or LegacyUpdate.current is non-null.
    LaunchedEffect(Unit) {
        show = withContext(Dispatchers.IO) {
            Handover.installed(ctx, Handover.LEGACY_PACKAGE) || LegacyUpdate.current(ctx) != null
        }
    }
    if (!show || hidden) return
    Column(
        modifier = Modifier.fillMaxWidth().background(TernTheme.colors.bg).padding(TernSpace.s3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Your chats live in this app now. \"${LEGACY_APP_LABEL}\" can go; keep \"Tern\".",
            color = TernTheme.colors.text,
            style = TernTheme.type.bodyMedium)
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The tap does not change show or hidden, so the banner keeps showing after it.
            TextButton(onClick = {
                HandoverImport.uninstallLegacy(ctx)
            }) { Text("Remove \"${LEGACY_APP_LABEL}\"") }
            TextButton(onClick = { hidden = true }) { Text("Remind me later") }
        }
    }
}
