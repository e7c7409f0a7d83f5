/*
 * Draws the app-lock screens: the overlay shown while locked, the full-screen setup offer, an
 * inline banner, and a settings button that opens the settings section in a dialog. Every screen
 * reads the shared `AppLockController.state` flow and sends each user action straight back to a
 * controller method, so the controller holds all lock settings and the composables keep no copy.
 * The only local state is a dialog-open flag, an error message, and the `shown` flag of a
 * top-level `HelpNote`. Actions that change a setting need an `Activity`, so each screen finds one
 * from its context; if none is found, the action does nothing. Error text comes back to the UI
 * through callbacks or through `state.error`.
 */
package com.prinoza.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.AppLockController
import com.prinoza.R
import com.prinoza.lock.AppLock
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/** A short help text that a "What does this do?" button opens over the dialog it sits in. */
internal class HelpNote(val title: String, val text: String) {
    /**
     * Backed by Compose state, so any composable that reads it recomposes when `open` or `close`
     * flips it. The private setter makes those two methods the only writers.
     */
    var shown by mutableStateOf(false)
        private set
    fun open() { shown = true }
    fun close() { shown = false }
}

/**
 * A single top-level instance, so its `shown` flag outlives any one composition. If the help is
 * open when the settings dialog goes away, it shows again the next time the section is composed,
 * until its own OK or dismiss closes it.
 */
internal val HELP_HIDE_IN_SWITCHER = HelpNote(
    "Hide Tern in the app switcher",
    "Recent apps shows a blank card for Tern instead of your chats, so someone glancing at your phone " +
        "can't read them there. While Tern is locked its card is always blank. This works only while App Lock is on.",
)

/** The app icon on a rounded accent tile. */
@Composable
private fun TernMark() {
    // Modifier order matters below: `clip` comes before `background`, so the accent fill is cut to
    // the 24dp rounded corners.
    val colors = TernTheme.colors
    Image(
        painter = painterResource(R.drawable.ic_launcher_foreground),
        contentDescription = "Tern",
        modifier = Modifier
            .size(96.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(colors.accent),
    )
}

/** The full-screen overlay shown while Tern is locked. */
@Composable
fun AppLockScreen() {
    val colors = TernTheme.colors
    val context = LocalContext.current
    // A plain cast finds no `Activity` when the context is a wrapper. Then neither the automatic
    // prompt nor the Unlock button does anything.
    val activity = context as? Activity
    // Collected with the lifecycle, so the screen stops taking updates while it is not at least
    // started.
    val state by AppLockController.state.collectAsStateWithLifecycle()

    // Each new lock episode prompts once by itself, unless the keyguard is still showing;
    // the button below prompts again on demand.
    LaunchedEffect(state.episode) {
        // Keyed on `state.episode`, this reruns only when the episode value changes. Recomposing
        // for an error or flag change does not prompt again.
        if (activity != null && !AppLockController.keyguardShowing(context)) {
            AppLockController.unlock(activity)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg)
            .safeDrawingPadding()
            .padding(TernSpace.gutter),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TernSpace.s4),
    ) {
        // The top spacer weighs 1 and the bottom one 1.4, which sets the content slightly above
        // centre. For example, 120dp of free space gives 50dp above and 70dp below.
        Spacer(Modifier.weight(1f))
        TernMark()
        Text(
            "Tern is locked",
            style = TernTheme.type.displaySmall,
            color = colors.text,
        )
        Text(
            "Unlock with your ${AppLockController.methodName(context)}.",
            style = TernTheme.type.bodyMedium,
            color = colors.textMuted,
            textAlign = TextAlign.Center,
        )
        // The message appears only while the controller reports one; a null error takes no space.
        state.error?.let {
            Text(
                it,
                style = TernTheme.type.bodyMedium,
                color = colors.text,
                textAlign = TextAlign.Center,
            )
        }
        // Does nothing when no `Activity` was found above.
        Button(
            onClick = { activity?.let { AppLockController.unlock(it) } },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = TernSpace.touch),
            shape = RoundedCornerShape(TernRadius.md),
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.accent,
                contentColor = colors.onAccent,
            ),
        ) { Text("Unlock") }
        // The settings link shows only when the controller reports that the phone has no screen
        // lock. `runCatching` drops any exception from `startActivity`, so a failed launch leaves
        // the screen unchanged.
        if (state.noScreenLock) {
            TextButton(
                onClick = {
                    runCatching { context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) }
                },
            ) { Text("Open phone settings") }
        }
        Spacer(Modifier.weight(1.4f))
    }
}

/** The full-screen offer to turn App Lock on. */
@Composable
fun AppLockOfferScreen() {
    val colors = TernTheme.colors
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg)
            .safeDrawingPadding()
            .padding(TernSpace.gutter),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TernSpace.s4),
    ) {
        Spacer(Modifier.weight(1f))
        TernMark()
        Text(
            "Only you can open Tern",
            style = TernTheme.type.displaySmall,
            color = colors.text,
            textAlign = TextAlign.Center,
        )
        Text(
            "Tern locks with your ${AppLockController.methodName(context)}. You can change this in settings.",
            style = TernTheme.type.bodyMedium,
            color = colors.textMuted,
            textAlign = TextAlign.Center,
        )
        // Both buttons go through `answerSetupOffer`, and only the `keepOn` flag differs.
        Button(
            onClick = { AppLockController.answerSetupOffer(keepOn = true) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = TernSpace.touch),
            shape = RoundedCornerShape(TernRadius.md),
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.accent,
                contentColor = colors.onAccent,
            ),
        ) { Text("Turn it on") }
        TextButton(
            onClick = { AppLockController.answerSetupOffer(keepOn = false) },
        ) { Text("Not now") }
        Spacer(Modifier.weight(1.4f))
    }
}

/** A dismissable prompt offering App Lock on a phone that could lock. */
@Composable
fun AppLockBanner() {
    val colors = TernTheme.colors
    val context = LocalContext.current
    val state by AppLockController.state.collectAsStateWithLifecycle()

    // Hidden once answered, while the lock is on, while the offer is due after setup,
    // and on a phone without a screen lock.
    if (state.decided || state.enabled || state.offerAfterSetup || !AppLockController.deviceSecure(context)) {
        return
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surfaceAccent)
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "Lock Tern with your ${AppLockController.methodName(context)}, so only you can open it — even on an unlocked phone.",
            style = TernTheme.type.bodyMedium,
            color = colors.text,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(TernSpace.s2)) {
            // Unlike turning the lock off, neither action here takes an `Activity`, so the banner
            // works from any context.
            TextButton(onClick = { AppLockController.dismissBanner() }) { Text("Not now") }
            TextButton(
                onClick = {
                    AppLockController.turnOn()
                },
            ) {
                Text("Turn it on")
            }
        }
    }
}

/** A button showing whether App Lock is on; it opens the App Lock settings in a dialog. */
@Composable
fun AppLockSettingsButton() {
    val state by AppLockController.state.collectAsStateWithLifecycle()
    // Remembered, so it survives recomposition; it resets to closed when the button leaves the
    // composition.
    val open = remember { mutableStateOf(false) }

    TextButton(onClick = { open.value = true }) {
        Text(if (state.enabled) "Lock Tern · On" else "Lock Tern · Off")
    }

    if (open.value) {
        // Done and dismissing both just close the dialog. The section applies every change through
        // the controller at once and holds nothing to confirm or cancel.
        AlertDialog(
            onDismissRequest = { open.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        open.value = false
                    },
                ) { Text("Done") }
            },
            text = {
                AppLockSettingsSection()
            },
        )
    }
}

/** The App Lock settings. Without a screen lock (and with the lock off) it explains why there is
 *  no switch and links to the phone's security settings. */
@Composable
fun AppLockSettingsSection() {
    val colors = TernTheme.colors
    val context = LocalContext.current
    // In the settings dialog the context is the dialog's wrapper around the activity.
    val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? Activity }
    val state by AppLockController.state.collectAsStateWithLifecycle()
    // Holds the last message from a controller callback. Each new action clears it before calling
    // the controller.
    val error = remember { mutableStateOf<String?>(null) }
    val hasLock = AppLockController.deviceSecure(context)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
    ) {
        Text("Lock Tern", style = TernTheme.type.titleMedium, color = colors.text)

        // The switch is hidden only when both are true. With the lock on but no screen lock (for
        // example, one removed after setup), the switch still shows so the lock can be turned off.
        if (!hasLock && !state.enabled) {
            // No switch without a screen lock; point to where one is set up instead.
            Text(
                "This phone has no screen lock, so Tern can't lock. Set a PIN, pattern or password in your phone's Settings and this switch appears.",
                style = TernTheme.type.labelSmall,
                color = colors.textMuted,
            )
            TextButton(onClick = { runCatching { context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) } }) {
                Text("Open phone settings")
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("App Lock", style = TernTheme.type.bodyMedium, color = colors.text)
                    Text(
                        "Open Tern with your ${AppLockController.methodName(context)}. Calls still ring while it is locked.",
                        style = TernTheme.type.labelSmall,
                        color = colors.textMuted,
                    )
                }
                // `checked` follows `state.enabled`, so the switch moves only when the
                // controller's state changes. Turning on needs no `Activity`. Turning off without
                // one does nothing, and the switch stays on.
                Switch(
                    checked = state.enabled,
                    onCheckedChange = { on ->
                        error.value = null
                        if (on) {
                            AppLockController.turnOn()
                        } else {
                            activity?.let {
                                AppLockController.turnOff(it) { message ->
                                    error.value = message
                                }
                            }
                        }
                    },
                )
            }

            if (state.enabled) {
                Text("Lock after leaving Tern", style = TernTheme.type.bodyMedium, color = colors.text)
                // One radio row for each entry in `PHONE_TIMEOUTS`. Selection is exact equality
                // with `state.timeoutMs`, so a stored value that is not in the list leaves every
                // button unselected.
                for (ms in AppLock.PHONE_TIMEOUTS) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(
                            selected = state.timeoutMs == ms,
                            onClick = {
                                error.value = null
                                // Re-picking the current value opens no prompt.
                                if (state.timeoutMs != ms) {
                                    // A timeout change, like turning the lock off, needs an
                                    // `Activity`; without one the pick is ignored.
                                    activity?.let {
                                        AppLockController.changeTimeout(it, ms) { message ->
                                            error.value = message
                                        }
                                    }
                                }
                            },
                        )
                        Text(AppLock.label(ms), style = TernTheme.type.bodyMedium, color = colors.text)
                    }
                }
                Text(
                    "Tern always locks when the screen turns off.",
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                )

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "Hide Tern in the app switcher",
                            style = TernTheme.type.bodyMedium,
                            color = colors.text,
                        )
                        // `TIRAMISU` is API 33. Only the wording differs here: below it, the text
                        // also warns that screenshots are blocked.
                        Text(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                "Recent apps shows a blank card instead of your chats."
                            } else {
                                "Recent apps shows a blank card instead of your chats. On this Android version it also blocks screenshots in Tern."
                            },
                            style = TernTheme.type.labelSmall,
                            color = colors.textMuted,
                        )
                    }
                    // Like the lock switch, `checked` comes from controller state, so a failed
                    // change leaves the switch as it was, and the callback message appears below.
                    Switch(
                        checked = state.hideInSwitcher,
                        onCheckedChange = { on ->
                            error.value = null
                            activity?.let {
                                AppLockController.setHideInSwitcher(it, on) { message ->
                                    error.value = message
                                }
                            }
                        },
                    )
                }
                TextButton(onClick = { HELP_HIDE_IN_SWITCHER.open() }) { Text("What does this do?") }
                // Opens a second dialog on top of the settings dialog. Its visibility is the
                // shared `HelpNote` flag, not local state.
                if (HELP_HIDE_IN_SWITCHER.shown) AlertDialog(
                    onDismissRequest = { HELP_HIDE_IN_SWITCHER.close() },
                    confirmButton = { TextButton(onClick = { HELP_HIDE_IN_SWITCHER.close() }) { Text("OK") } },
                    title = { Text(HELP_HIDE_IN_SWITCHER.title) },
                    text = { Text(HELP_HIDE_IN_SWITCHER.text) },
                )

                // Shown only while the lock is on, together with the timeout and app-switcher
                // options.
                Text(
                    "Turning the lock off or changing when it locks asks for your ${AppLockController.methodName(context)} first. While Tern is locked, replies from notifications open Tern instead of sending.",
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                )
            }

            // Sits inside the branch with the switch, which is the only branch whose actions can
            // set an error.
            error.value?.let {
                Text(it, style = TernTheme.type.labelSmall, color = colors.danger)
            }
        }
    }
}
