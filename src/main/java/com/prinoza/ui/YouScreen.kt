/*
 * Builds the profile and settings screen as one composable: a fixed header shows the display name,
 * and a scrolling column below holds settings that launch system activities, open dialogs on this
 * screen, or call into the store, download and call singletons. Each dialog is driven by a
 * remembered boolean flag. Several dialogs pair that flag with a revision counter, so their
 * contents are read again each time they open or after an action changes the data. Two private
 * helpers at the end walk the app's directories to size storage by category and format byte counts
 * for display.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.CallManager
import com.prinoza.ModelDownload
import com.prinoza.SpeechModel
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernTheme
import com.prinoza.ui.theme.TernSpace
import java.io.File

/**
 * All flags and counters are plain remembered locals rather than saveable state, so leaving this
 * screen and coming back starts with every dialog closed.
 */
@Composable
fun YouScreen() {
    val c = TernTheme.colors
    val ctx = LocalContext.current
    // safeDrawingPadding applies to the whole column, keeping both the header and the scrolling
    // settings clear of system bars and cutouts.
    Column(
        Modifier
            .fillMaxSize()
            .background(c.bg)
            .safeDrawingPadding()
    ) {
        Text(
            "You",
            Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
            color = c.text,
            style = TernTheme.type.displaySmall
        )

        // The header row sits outside the scrolling column, so the name and its note stay in place
        // while the settings below scroll.
        Row(
            Modifier
                .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s3),
            horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Avatar(TernStore.displayName, null, 56)
            Column {
                Text(
                    TernStore.displayName,
                    color = c.text,
                    style = TernTheme.type.titleLarge
                )
                Text(
                    "This name is only ever seen by rooms you join. Tern has no account and no directory.",
                    color = c.textMuted,
                    style = TernTheme.type.labelSmall
                )
            }
        }

        Column(
            // Taller than a phone's screen: it scrolls, so storage and call diagnostics stay reachable.
            Modifier.verticalScroll(rememberScrollState()).padding(TernSpace.gutter),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s2)
        ) {
            // Call reliability: battery optimization can delay or drop
            // incoming rings, so offer to request an exemption.
            val pm = ctx.getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager
            // This is checked during composition, so the button and its explanation appear only
            // while the package is not on the exemption list.
            if (!pm.isIgnoringBatteryOptimizations(ctx.packageName)) {
                // The request intent names this package through a package: URI. It is started
                // without asking for a result, so this screen never reads whether the user granted
                // the exemption.
                Button(onClick = {
                    ctx.startActivity(
                        android.content.Intent(
                            android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            android.net.Uri.parse("package:" + ctx.packageName)
                        )
                    )
                }) { Text("Allow background activity (improves call delivery)") }
                Text(
                    "Android pauses background apps to save battery, which can delay " +
                        "or drop incoming call rings. This lets Tern keep its encrypted " +
                        "connection alive.",
                    color = c.textMuted,
                    style = TernTheme.type.labelSmall
                )
            }
            AppLockSettingsButton()
            var showIdentity by remember { mutableStateOf(false) }
            TextButton(onClick = { showIdentity = true }) { Text("View my identity") }
            // The identity view is composed only while the flag is true; its onDismiss clears the
            // flag, which removes it from the composition.
            if (showIdentity) IdentityScreen(onDismiss = { showIdentity = false })
            var showAgents by remember { mutableStateOf(false) }
            TextButton(onClick = { showAgents = true }) { Text("Agents & bots") }
            // The agents view follows the same pattern: it is shown while the flag is set, and
            // onClose clears the flag.
            if (showAgents) AgentsScreen(onClose = { showAgents = false })
            Text(
                "Set your photo per room: open Updates and tap your own tile. Your nickname and status per room: long-press a chat → Room info → Edit.",
                color = c.textMuted,
                style = TernTheme.type.bodyMedium
            )
            Text(
                "Invite codes are per room: long-press a chat to copy its code.",
                color = c.textMuted,
                style = TernTheme.type.bodyMedium
            )
            // This flag is declared above the buttons that set it, so the diagnostics button and
            // the self-test completion further down share one flag.
            var showDiag by remember { mutableStateOf(false) }

            // Abuse reports and feedback go through the user's own mail app.
            TextButton(
                onClick = {
                    runCatching {
                        // runCatching absorbs the ActivityNotFoundException that startActivity
                        // throws when no app handles mailto links, so the tap then does nothing
                        // instead of crashing.
                        ctx.startActivity(
                            android.content.Intent(
                                android.content.Intent.ACTION_SENDTO,
                                android.net.Uri.parse(
                                    "mailto:abuse@app.example?subject=Report%20abuse%20on%20Tern"
                                )
                            )
                        )
                    }
                }
            ) { Text("Report abuse or illegal content") }
            TextButton(
                onClick = {
                    runCatching {
                        // Uses the same pattern as the abuse report: an ACTION_SENDTO mailto
                        // intent with a pre-filled subject, with failures ignored.
                        ctx.startActivity(
                            android.content.Intent(
                                android.content.Intent.ACTION_SENDTO,
                                android.net.Uri.parse(
                                    "mailto:dev@app.example?subject=Tern%20feedback"
                                )
                            )
                        )
                    }
                }
            ) { Text("Share feedback") }

            // Blocked users, per room, each with an unblock button.
            val rooms by TernStore.rooms.collectAsStateWithLifecycle()
            // A block or unblock leaves the room list equal; the revision re-reads the blocks.
            val revision by TernStore.revision.collectAsStateWithLifecycle()
            // A room with no blocked entries renders nothing. Each blocked entry gets its own row
            // that carries the room name, so the same entry blocked in two rooms shows twice.
            for (r in rooms) {
                // Keyed on both the store revision and the room id. A new revision reads every
                // room's list again, and the id key stops a cached list from following a different
                // room into the same loop slot when rooms reorder.
                val blocked = remember(revision, r.id) { TernStore.blocked(r.id) }
                for (b in blocked) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Blocked: $b · ${r.name}",
                            Modifier.weight(1f),
                            color = c.textMuted,
                            style = TernTheme.type.bodyMedium
                        )
                        // The unblock goes straight to the store. The row only goes away once the
                        // revision changes, because the list above is cached under that key.
                        TextButton(onClick = { TernStore.unblock(r.id, b) }) { Text("Unblock") }
                    }
                }
            }
            // Hidden rooms: confirm identity with the system prompt to reveal
            // vaulted rooms.
            var showVault by remember { mutableStateOf(false) }
            // Set when the device has no secure lock or no confirm-credential intent can be built.
            // It opens the dialog that points to the security settings.
            var needsLock by remember { mutableStateOf(false) }
            // Used only below API 29, where the older confirm-credential activity replaces the
            // biometric prompt. Any result other than RESULT_OK, such as a back press, leaves the
            // vault closed.
            val confirmCredential = androidx.activity.compose.rememberLauncherForActivityResult(
                androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
            ) { r ->
                if (r.resultCode == android.app.Activity.RESULT_OK) {
                    // Presence check only; no CryptoObject is used.
                    showVault = true
                }
            }
            // Checks run in this order. Without an Activity context the tap does nothing. Without
            // a secure keyguard the lock dialog opens. Otherwise the API level chooses the
            // biometric prompt (29 and up) or the credential activity (below 29). For example, on
            // API 28 with a PIN set, the flow reaches the launcher call at the bottom.
            TextButton(onClick = {
                val act = ctx as? android.app.Activity ?: return@TextButton
                val km = act.getSystemService(android.app.KeyguardManager::class.java)
                if (km == null || !km.isDeviceSecure) { needsLock = true; return@TextButton }
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    // Built from the composable's context. The title and description apply to both
                    // API branches that follow.
                    val b = android.hardware.biometrics.BiometricPrompt.Builder(ctx)
                        .setTitle("Hidden rooms")
                        .setDescription("Confirm it's you")
                    // API 30 and up take an authenticator mask. Here either a weak biometric or
                    // the device PIN, pattern or password is enough to pass.
                    if (android.os.Build.VERSION.SDK_INT >= 30) {
                        b.setAllowedAuthenticators(
                            android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_WEAK or
                                android.hardware.biometrics.BiometricManager.Authenticators.DEVICE_CREDENTIAL
                        )
                    } else {
                        // API 29 has no authenticator mask, so the deprecated flag is what lets
                        // the device credential stand in for a biometric.
                        @Suppress("DEPRECATION")
                        b.setDeviceCredentialAllowed(true)
                    }
                    // Callbacks arrive on the context's main executor, so the Compose flag is
                    // written on the main thread.
                    b.build().authenticate(
                        android.os.CancellationSignal(),
                        ctx.mainExecutor,
                        object : android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                            // Only success is overridden. Errors, cancellation and rejected
                            // attempts reach the base class's empty methods and leave the vault
                            // hidden.
                            override fun onAuthenticationSucceeded(r: android.hardware.biometrics.BiometricPrompt.AuthenticationResult?) {
                                showVault = true
                            }
                        }
                    )
                } else {
                    // createConfirmDeviceCredentialIntent can return null. The elvis branch then
                    // raises the lock dialog and returns from the click before launch is called.
                    @Suppress("DEPRECATION")
                    confirmCredential.launch(
                        km.createConfirmDeviceCredentialIntent("Hidden rooms", "Confirm it's you to see your hidden rooms.")
                            ?: run { needsLock = true; return@TextButton }
                    )
                }
            }) { Text("Hidden rooms…") }
            // The settings shortcut is wrapped in runCatching like the mail intents. The flag is
            // cleared either way, so the dialog closes even if no settings activity opens.
            if (needsLock) {
                AlertDialog(
                    onDismissRequest = { needsLock = false },
                    confirmButton = { TextButton(onClick = {
                        runCatching { ctx.startActivity(android.content.Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)) }
                        needsLock = false
                    }) { Text("Open settings") } },
                    dismissButton = { TextButton(onClick = { needsLock = false }) { Text("Cancel") } },
                    title = { Text("Set a screen lock first") },
                    text = { Text("To view hidden rooms, confirm it's you with a PIN, pattern, or fingerprint from the system settings screen.") }
                )
            }
            // Reached only after a successful confirmation through one of the three paths above.
            if (showVault) {
                // remember without keys inside this branch reads the vaulted list once each time
                // the dialog enters composition. It is not read again while the dialog stays open.
                val vaulted = remember { TernStore.vaultedSpaces() }
                AlertDialog(
                    onDismissRequest = { showVault = false },
                    confirmButton = { TextButton(onClick = { showVault = false }) { Text("Done") } },
                    title = { Text("Hidden rooms") },
                    text = {
                        Column {
                            // When the list is empty the loop below adds nothing, so the dialog
                            // shows either the hint or the rows, never both.
                            if (vaulted.isEmpty())
                                Text("Nothing hidden. Long-press a chat > Hide in vault.", color = c.textMuted)
                            for (v in vaulted)
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(v.name, Modifier.weight(1f), color = c.text, style = TernTheme.type.bodyLarge)
                                    // Both actions close the dialog, so reopening it reads a fresh
                                    // list. Unhide hands the close to the store as a callback,
                                    // while Open closes straight after its request.
                                    TextButton(onClick = { TernStore.setVaulted(v.id, false) { showVault = false } }) { Text("Unhide") }
                                    TextButton(onClick = { TernStore.requestVaultUnlock(v.id, again = true); showVault = false }) { Text("Open") }
                                }
                        }
                    }
                )
            }
            // Saved (starred) messages.
            var showSaved by remember { mutableStateOf(false) }
            TextButton(onClick = { showSaved = true }) { Text("Saved messages") }
            if (showSaved) {
                // Uses the same read-once pattern as the vault list: saved messages are fetched
                // when the dialog opens and are not read again while it stays open.
                val saved = remember { TernStore.savedMessages() }
                AlertDialog(
                    onDismissRequest = { showSaved = false },
                    confirmButton = { TextButton(onClick = { showSaved = false }) { Text("Done") } },
                    title = { Text("Saved messages") },
                    text = {
                        if (saved.isEmpty()) {
                            Text("Nothing starred yet. Long-press any message → Star.", color = c.textMuted)
                        } else {
                            // Capped at 360 dp so a long list scrolls within that height inside
                            // the dialog.
                            LazyColumn(Modifier.heightIn(max = 360.dp)) {
                                items(saved) { m -> Text(m.body, color = c.text) }
                            }
                        }
                    }
                )
            }
            // Crash report: offer to mail the last saved crash log, if any.
            val crashFile = java.io.File(ctx.filesDir, "last-crash.txt")
            // exists() is checked during composition, so the button appears only when a crash log
            // is on disk.
            if (crashFile.exists()) {
                // The log is read at tap time, not during composition. An unreadable file gives an
                // empty body, and the text is cut to its first 6000 characters before it goes into
                // the intent extras.
                TextButton(onClick = {
                    val body = runCatching { crashFile.readText() }.getOrDefault("")
                    runCatching {
                        ctx.startActivity(
                            android.content.Intent(
                                android.content.Intent.ACTION_SENDTO,
                                android.net.Uri.parse("mailto:dev@studio.example")
                            )
                                .putExtra(android.content.Intent.EXTRA_SUBJECT, "Tern crash report")
                                .putExtra(android.content.Intent.EXTRA_TEXT, body.take(6000))
                        )
                    }
                }) { Text("Share crash report", color = c.danger) }
            }
            // On-device model (optional). Builds without the generative engine
            // hide the controls and summaries stay extractive.
            val dl = ModelDownload.state
            // When the engine is unavailable, the first message branch wins whatever the download
            // state, and no control row is drawn below.
            val neural = TernStore.neuralEngineAvailable
            Text("On-device AI", Modifier.padding(top = 12.dp), color = c.text, style = TernTheme.type.titleMedium)
            Text(
                when {
                    !neural -> "This phone's build has no generative engine (32-bit). Catch Me Up uses the extractive digest."
                    // The speed suffix is added only after a positive rate was recorded, with one
                    // decimal: a rate of 12.345 appends " · 12.3 tokens/s last run".
                    dl is ModelDownload.State.Ready ->
                        "Model installed: Catch Me Up summaries, reply suggestions and Ask your chat run on this phone" +
                        (if (ModelDownload.lastTokensPerSecond > 0) " · %.1f tokens/s last run".format(ModelDownload.lastTokensPerSecond) else "") +
                        "."
                    // Byte counts are divided by 1 048 576 using integer division, so only whole
                    // mebibytes show: 3 500 000 of 700 000 000 bytes reads "3 of 667 MB".
                    dl is ModelDownload.State.Downloading ->
                        "Downloading the model: %d of %d MB…".format(dl.bytes / 1_048_576, dl.total / 1_048_576)
                    dl is ModelDownload.State.Verifying -> "Checking the download…"
                    dl is ModelDownload.State.Failed -> "Download failed: ${dl.why}"
                    else -> "Download the model (666 MB, Wi-Fi recommended) to get generative summaries, reply suggestions and Ask your chat. Nothing you write ever leaves the phone."
                },
                color = c.textMuted,
                style = TernTheme.type.labelSmall
            )
            if (neural) {
                Row(verticalAlignment = Alignment.Top) {
                    // Ready offers removal, and Downloading or Verifying offer cancel. Every other
                    // state, Failed included, offers start, and only Failed changes the label to a
                    // retry.
                    when (dl) {
                        is ModelDownload.State.Ready -> TextButton(onClick = { ModelDownload.delete() }) { Text("Remove model", color = c.danger) }
                        is ModelDownload.State.Downloading, ModelDownload.State.Verifying -> TextButton(onClick = { ModelDownload.cancel() }) { Text("Cancel") }
                        else -> TextButton(onClick = { ModelDownload.start() }) {
                            Text(if (dl is ModelDownload.State.Failed) "Retry download" else "Download model")
                        }
                    }
                }
            }

            // Speech model (optional): on-device voice-note transcription.
            val sp = SpeechModel.state
            // Mirrors the generative-model block: the compiled-in check comes first, then the
            // download state chooses the message and the action.
            val spCompiled = SpeechModel.engineCompiled()
            Text(
                when {
                    !spCompiled -> "Voice-note transcription is not in this phone's build (32-bit)."
                    sp is SpeechModel.State.Ready ->
                        "Speech model installed: voice notes transcribe on this phone (English, Urdu, Arabic, Hindi, Spanish)."
                    // Uses the same integer mebibyte division as the model download text, so
                    // partial mebibytes are dropped from both numbers.
                    sp is SpeechModel.State.Downloading ->
                        "Downloading the speech model: %d of %d MB…".format(sp.bytes / 1_048_576, sp.total / 1_048_576)
                    sp is SpeechModel.State.Verifying -> "Checking the download…"
                    sp is SpeechModel.State.Failed -> "Speech model download failed: ${sp.why}"
                    else -> "Download the speech model (181 MB) to transcribe voice notes on this phone."
                },
                color = c.textMuted,
                style = TernTheme.type.labelSmall
            )
            if (spCompiled) {
                Row(verticalAlignment = Alignment.Top) {
                    // Uses the same three-way split as the model buttons, calling the speech
                    // model's delete, cancel and start instead.
                    when (sp) {
                        is SpeechModel.State.Ready -> TextButton(onClick = { SpeechModel.delete() }) { Text("Remove speech model", color = c.danger) }
                        is SpeechModel.State.Downloading, SpeechModel.State.Verifying -> TextButton(onClick = { SpeechModel.cancel() }) { Text("Cancel") }
                        else -> TextButton(onClick = { SpeechModel.start() }) {
                            Text(if (sp is SpeechModel.State.Failed) "Retry download" else "Download speech model")
                        }
                    }
                }
            }
            // Storage manager: shows where the space goes, with one tap to
            // clear the cache.
            var showStorage by remember { mutableStateOf(false) }
            // Bumped on every open and after clearing the cache. measureStorage is remembered
            // under it, so each bump walks the directories again.
            var storageRev by remember { mutableIntStateOf(0) }
            TextButton(onClick = { storageRev++; showStorage = true }) { Text("Storage details") }
            if (showStorage) {
                // The rows come back in a fixed order: media, message data, other files, then
                // cache.
                val rows = remember(storageRev) { measureStorage(ctx) }
                // Clear cache deletes the cache directory recursively and ignores failures. It
                // then bumps the revision, so the dialog measures again while staying open.
                AlertDialog(
                    onDismissRequest = { showStorage = false },
                    confirmButton = {
                        TextButton(onClick = {
                            runCatching { ctx.cacheDir.deleteRecursively() }
                            storageRev++
                        }) { Text("Clear cache") }
                    },
                    dismissButton = { TextButton(onClick = { showStorage = false }) { Text("Done") } },
                    title = { Text("Where Tern's storage goes") },
                    text = {
                        Column {
                            // Each pair is a label and a raw byte count; fmtBytes turns the count
                            // into the size shown.
                            for ((label, bytes) in rows) {
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                    Text(label, style = TernTheme.type.bodyMedium)
                                    Text(fmtBytes(bytes), color = c.textMuted, style = TernTheme.type.bodyMedium)
                                }
                            }
                            Text(
                                "Messages and media live only on this phone. \"Clear for me\" on a message frees its files; nothing here is on a server.",
                                Modifier.padding(top = 8.dp),
                                color = c.textMuted,
                                style = TernTheme.type.labelSmall
                            )
                        }
                    }
                )
            }

            // Call diagnostics and the call-engine self-test.
            var testing by remember { mutableStateOf(false) }
            // Follows the same revision pattern as storage: each bump reads the diagnostics lines
            // again the next time the dialog composes.
            var diagRev by remember { mutableIntStateOf(0) }
            Row {
                TextButton(onClick = { diagRev++; showDiag = true }) { Text("Call diagnostics") }
                // On completion the self-test clears the busy flag, bumps the revision so fresh
                // diagnostics are read, and opens the dialog. While the flag is set the button is
                // disabled, so a second test cannot be started from here.
                TextButton(
                    onClick = {
                        testing = true
                        CallManager.selfTest {
                            testing = false
                            diagRev++
                            showDiag = true
                        }
                    },
                    enabled = !testing
                ) { Text(if (testing) "Testing call engine…" else "Test call engine") }
            }
            if (showDiag) {
                // Any exception from the client gives an empty list, so the dialog still opens,
                // just with no rows.
                val lines = remember(diagRev) { runCatching { TernStore.client.callDiagnostics() }.getOrDefault(emptyList()) }
                // Read here rather than inside the click lambda, because composition locals are
                // only readable during composition. Copy joins the lines with newlines.
                val clip = androidx.compose.ui.platform.LocalClipboardManager.current
                AlertDialog(
                    onDismissRequest = { showDiag = false },
                    confirmButton = {
                        TextButton(onClick = {
                            clip.setText(androidx.compose.ui.text.AnnotatedString(lines.joinToString("\n")))
                            showDiag = false
                        }) { Text("Copy") }
                    },
                    dismissButton = { TextButton(onClick = { showDiag = false }) { Text("Done") } },
                    title = { Text("Call diagnostics") },
                    text = {
                        LazyColumn(Modifier.heightIn(max = 400.dp)) {
                            // Each diagnostics line is one lazy item, and the 400 dp cap keeps the
                            // list scrolling inside the dialog.
                            items(lines) { l -> Text(l) }
                        }
                    }
                )
            }

            Text(
                "Tern v0.80.0",
                color = c.textMuted,
                style = TernTheme.type.labelSmall
            )
        }
    }
}

/** Splits the app's storage into media, message/sync data, other files and cache. */
private fun measureStorage(ctx: Context): List<Pair<String, Long>> {
    // Only the tern folder under filesDir is classified. Other files directly in filesDir, such as
    // the crash log, appear in no row.
    val tern = File(ctx.filesDir, "tern")
    // Matching uses the lowercased extension, so PHOTO.JPG counts as media. A file with no
    // extension has an empty extension and is counted as other.
    val media = setOf("jpg", "jpeg", "png", "webp", "mp4", "m4a", "aac", "ogg", "opus", "gif", "mov")
    val dbx = setOf("automerge", "sqlite", "db", "wal", "shm", "json", "bin", "idx", "yjs")
    var mediaB = 0L; var dbB = 0L; var otherB = 0L
    // Files are summed by length in bytes, and the isFile filter skips directories. A missing tern
    // folder yields no files, so all three sums stay at zero.
    tern.walkTopDown().filter { it.isFile }.forEach { f ->
        when (f.extension.lowercase()) {
            in media -> mediaB += f.length()
            in dbx -> dbB += f.length()
            else -> otherB += f.length()
        }
    }
    // The cache is totalled as a whole, without classification, and reported as its own row.
    val cache = ctx.cacheDir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    return listOf(
        "Photos, videos & voice notes" to mediaB,
        "Messages & sync state" to dbB,
        "Other app files" to otherB,
        "Cache (safe to clear)" to cache
    )
}

/**
 * Thresholds are powers of 1024 checked from largest to smallest, so the first match picks the
 * unit.
 */
private fun fmtBytes(b: Long): String = when {
    // GB and MB divide as doubles and keep one decimal: 5 000 000 000 bytes shows as 4.7 GB, and 1
    // 572 864 bytes as 1.5 MB.
    b >= 1024L * 1024 * 1024 -> "%.1f GB".format(b / (1024.0 * 1024 * 1024))
    b >= 1024 * 1024 -> "%.1f MB".format(b / (1024.0 * 1024))
    // KB uses integer division and drops the remainder: 1536 bytes shows as 1 KB. Anything under
    // 1024 is shown in plain bytes, for example 1023 B.
    b >= 1024 -> "%d KB".format(b / 1024)
    else -> "$b B"
}
