package com.prinoza.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.prinoza.CallManager
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import com.prinoza.ui.theme.TernType
import uniffi.tern_mobile.CallDirection
import uniffi.tern_mobile.CallPhase

/** Ringing (incoming or outgoing): large avatar + name + status + Accept/Decline or Cancel. */
@Composable
fun RingingScreen() {
    val p = TernTheme.colors
    Column(
        modifier = Modifier.fillMaxSize().background(p.bg).padding(TernSpace.s6),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Sp(TernSpace.s8)
        Avatar(
            initial = CallManager.displayTitle.take(1).ifBlank { "•" },
            size = 130.dp, muted = false,
        )
        Sp(TernSpace.s5)
        Text(CallManager.displayTitle, color = p.text, style = TernType.h1, textAlign = TextAlign.Center)
        Sp(TernSpace.s2)
        Text(
            if (CallManager.direction == CallDirection.INCOMING) "Incoming call…" else "Calling…",
            color = p.textMuted, style = TernType.label,
        )
        Sp(TernSpace.s8)
        if (CallManager.direction == CallDirection.INCOMING) {
            Row(horizontalArrangement = Arrangement.spacedBy(TernSpace.s8)) {
                RoundBtn("📞", "Decline", selected = false, danger = true) { CallManager.decline() }
                RoundBtn("📞", "Accept", selected = false, danger = false) { CallManager.accept() }
            }
        } else {
            // An outgoing call is cancelled through decline(), the same call the incoming Decline
            // button uses.
            RoundBtn("📞", "Cancel", selected = false, danger = true) { CallManager.decline() }
        }
    }
}

/** Ended: show the reason and a Close button. */
@Composable
fun EndedScreen(reason: String) {
    val p = TernTheme.colors
    Column(
        modifier = Modifier.fillMaxSize().background(p.bg).padding(TernSpace.s6),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center,
    ) {
        Text("Call ended", color = p.text, style = TernType.h1)
        Sp(TernSpace.s3)
        Text(reason, color = p.textMuted, style = TernType.label)
        Sp(TernSpace.s8)
        // Close hands back to CallManager; this screen keeps no state of its own.
        TernButton("Close", onClick = { CallManager.closeCall() })
    }
}

/** Call controls: media and call buttons plus the add, share, camera-access and audio-route dialogs. */
@Composable
private fun controls() {
    val p = TernTheme.colors
    val context = LocalContext.current
    // Camera denied on a video call: explain how to restore access in Settings.
    var showDenied by remember { mutableStateOf<String?>(null) }

    var showAdd by remember { mutableStateOf(false) }
    if (showAdd) {
        // Matching is by display name, and the local user's own name is added, so the add list
        // never offers yourself or anyone already listed.
        val inCall = CallManager.participants.map { it.name }.toSet() + TernStore.displayName
        val candidates = TernStore.members(CallManager.spaceId).filter { it !in inCall }
        AlertDialog(
            onDismissRequest = { showAdd = false },
            confirmButton = { TextButton(onClick = { showAdd = false }) {
                Text("Close")
            } },
            title = {
                Text("Add to call")
            },
            text = {
                val cap = CallManager.callCap
                when {
                    // The +1 counts the local user alongside participants, as inCall above does
                    // with TernStore.displayName. With a cap of 4 and three participants, 3 + 1 =
                    // 4 reaches the cap, so the cap message shows instead of the candidate list.
                    CallManager.participants.size + 1 >= cap ->
                        Text("Calls hold up to $cap people.")
                    candidates.isEmpty() -> Text("Everyone in this space is already on the call.")
                    else -> Column {
                        candidates.forEach { name ->
                            TextButton(onClick = { CallManager.addParticipant(name); showAdd = false }) {
                                Text(name)
                            }
                        }
                    }
                }
            },
        )
    }
    val confirmShare = remember { mutableStateOf(false) }
    val shareBlockedMsg = remember { mutableStateOf<String?>(null) }
    val projection = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK && result.data != null) {
            // Only a RESULT_OK carrying data starts the share. A cancelled or refused system
            // prompt goes to stopScreenShare instead, so every outcome of the prompt reaches
            // CallManager.
            CallManager.startScreenShare(result.data!!)
        } else {
            CallManager.stopScreenShare("capture_declined")
        }
    }
    if (confirmShare.value) {
        // confirmShare is cleared before launching, so this dialog is gone when the system capture
        // prompt appears.
        AlertDialog(
            onDismissRequest = { confirmShare.value = false },
            confirmButton = { TextButton(onClick = {
                confirmShare.value = false
                val mgr = context.getSystemService(
                    android.content.Context.MEDIA_PROJECTION_SERVICE,
                ) as android.media.projection.MediaProjectionManager
                projection.launch(mgr.createScreenCaptureIntent())
            }) { Text("Continue") } },
            dismissButton = { TextButton(onClick = { confirmShare.value = false }) {
                Text("Cancel")
            } },
            title = { Text("Share your screen?") },
            text = { Text("Everyone on the call will see your screen.") },
        )
    }
    // A non-null message both shows this dialog and supplies its text; clearing it to null closes
    // it.
    shareBlockedMsg.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { shareBlockedMsg.value = null },
            confirmButton = { TextButton(onClick = { shareBlockedMsg.value = null }) {
                Text("OK")
            } },
            text = { Text(msg) },
        )
    }
    showDenied?.let { msg ->
        AlertDialog(
            onDismissRequest = { showDenied = null },
            confirmButton = { TextButton(onClick = {
                val i = android.content.Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", context.packageName, null),
                )
                context.startActivity(i)
                showDenied = null
            }) { Text("Open Settings") } },
            dismissButton = { TextButton(onClick = { showDenied = null }) {
                Text("Not now")
            } },
            text = { Text(msg) },
        )
    }
    // Keyed on both flags, this runs only when one of them changes, not on every recomposition.
    // Once the user dismisses the dialog, it stays closed until camera denial or video mode
    // changes again.
    LaunchedEffect(CallManager.cameraDenied, CallManager.isVideoCall) {
        if (CallManager.cameraDenied && CallManager.isVideoCall) {
            showDenied = "Camera access is off. They can't see you until you enable Camera for Tern in Settings."
        }
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(TernSpace.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(TernSpace.s4),
            verticalAlignment = Alignment.Top,
        ) {
            if (CallManager.isVideoCall) {
                // The button is shown as selected while the camera is off, mirroring how Mute is
                // selected while muted.
                RoundBtn(
                    icon = if (CallManager.cameraOn) "🎥" else "🚫",
                    label = "Camera", selected = !CallManager.cameraOn,
                    onClick = { CallManager.setCameraEnabled(!CallManager.cameraOn) },
                )
                RoundBtn("🔄", "Flip", selected = false, onClick = { CallManager.flipCamera() })
            } else {
                // On an audio-only call this button turns the camera on, which is the only way
                // shown to switch to video from here.
                RoundBtn("🎥", "Video", selected = false, onClick = { CallManager.setCameraEnabled(true) })
            }
            RoundBtn("💬", "Message", selected = false, onClick = { CallManager.openMessages() })
            // "Add" brings another person in; it shows only while the call is live.
            if (CallManager.phase == CallPhase.ACTIVE) {
                RoundBtn("➕", "Add", selected = false, onClick = { showAdd = true })
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(TernSpace.s4),
            verticalAlignment = Alignment.Top,
        ) {
            RoundBtn(
                icon = if (CallManager.muted) "🔇" else "🎤",
                label = if (CallManager.muted) "Unmute" else "Mute",
                selected = CallManager.muted, onClick = { CallManager.setMuted(!CallManager.muted) },
            )
            // End is always available.
            RoundBtn("📞", "End", selected = false, danger = true, onClick = { CallManager.end() })
            // Screen sharing is offered only in the ACTIVE phase, like Add above.
            if (CallManager.phase == CallPhase.ACTIVE) {
                // A share still starting counts as sharing. A second tap during startup then stops
                // it rather than opening the confirm dialog again.
                val sharing = CallManager.sharingScreen || CallManager.shareStarting
                RoundBtn(
                    "🖥", if (sharing) "Stop sharing" else "Share screen",
                    selected = sharing,
                    onClick = {
                        val reason = CallManager.shareUnavailableReason
                        if (sharing) {
                            CallManager.stopScreenShare("button")
                        } else if (reason != null) {
                            shareBlockedMsg.value = reason
                        } else {
                            confirmShare.value = true
                        }
                    },
                )
            }
            // Remembered here, outside any branch, so the dialog's open state survives
            // recomposition of the row.
            val showRoute = remember { mutableStateOf(false) }
            val route = CallManager.audioRoute
            val routeIcon = when (route) {
                uniffi.tern_mobile.AudioRoute.BLUETOOTH -> "🎧"
                uniffi.tern_mobile.AudioRoute.SPEAKER -> "🔊"
                else -> "📱"
            }
            val routeLabel = when (route) {
                uniffi.tern_mobile.AudioRoute.BLUETOOTH -> "Bluetooth"
                uniffi.tern_mobile.AudioRoute.SPEAKER -> "Speaker"
                else -> "Earpiece"
            }
            RoundBtn(
                icon = routeIcon, label = routeLabel,
                selected = route != uniffi.tern_mobile.AudioRoute.EARPIECE,
                onClick = {
                    // With a Bluetooth headset, offer a choice; without one, just toggle the speaker.
                    if (CallManager.bluetoothAvailable) showRoute.value = true
                    else CallManager.toggleSpeaker()
                },
            )
            if (showRoute.value) {
                AlertDialog(
                    onDismissRequest = { showRoute.value = false },
                    confirmButton = { TextButton(onClick = { showRoute.value = false }) {
                        Text("Close")
                    } },
                    title = { Text("Audio output") },
                    text = {
                        Column {
                            listOf(
                                uniffi.tern_mobile.AudioRoute.EARPIECE to "📱 Phone",
                                uniffi.tern_mobile.AudioRoute.SPEAKER to "🔊 Speaker",
                                uniffi.tern_mobile.AudioRoute.BLUETOOTH to "🎧 Bluetooth headset",
                            ).forEach { (r, label) ->
                                TextButton(onClick = {
                                    CallManager.setAudioRoute(r)
                                    showRoute.value = false
                                }) {
                                    // The check mark follows the route read at the last
                                    // recomposition, so it moves after setAudioRoute updates
                                    // CallManager.audioRoute.
                                    Text(if (r == route) "$label ✓" else label)
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}

@Composable
private fun RoundBtn(
    icon: String, label: String,
    selected: Boolean,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    val p = TernTheme.colors
    // Danger takes precedence over selected, so End, Decline and Cancel stay red whatever their
    // selected value.
    val bg = when {
        danger -> p.danger
        selected -> p.border
        else -> p.surface
    }
    // Danger buttons use the on-accent text colour for contrast against the danger background.
    val fg = if (danger) p.onAccent else p.text
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(TernSpace.s1)) {
        Surface(
            onClick = onClick,
            shape = CircleShape,
            color = bg,
            contentColor = fg,
            modifier = Modifier.size(56.dp).clip(CircleShape),
        ) {
            Box(contentAlignment = Alignment.Center) { Text(icon, style = TernType.h2) }
        }
        Text(label, color = p.textMuted, style = TernType.tiny)
    }
}
