package com.prinoza.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import com.prinoza.CallManager
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.CallPhase

@Composable
fun CallOverlay() {
    val colors = TernTheme.colors
    val phase = CallManager.phase
    // Returning here drops every effect below from composition, so reaching IDLE also runs the
    // onDispose hook further down.
    if (phase == CallPhase.IDLE) return

    // Haptic tick when the call goes live.
    val view = LocalView.current
    // This reruns on every phase change but only buzzes for ACTIVE, giving one tick per entry into
    // a live call.
    androidx.compose.runtime.LaunchedEffect(phase) {
        if (phase == CallPhase.ACTIVE) {
            view.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
        }
    }
    // Keyed on Unit, so this registers once per non-idle stretch, and disposeCallView runs when
    // the phase returns to IDLE or the overlay leaves the screen.
    androidx.compose.runtime.DisposableEffect(Unit) {
        onDispose { disposeCallView(view) }
    }

    // Runtime CAMERA permission, asked whenever CallManager raises cameraAsk.
    val camAsk = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = {},
    )
    // Keyed on the flag's value, so it asks again only when cameraAsk turns true; a flag that
    // stays true does not re-prompt.
    LaunchedEffect(CallManager.cameraAsk) {
        if (CallManager.cameraAsk) camAsk.launch(Manifest.permission.CAMERA)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg),
        verticalArrangement = Arrangement.spacedBy(TernSpace.s4, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        when (phase) {
            CallPhase.RINGING -> {
                // Incoming: the caller's name, plus the room when it is known.
                val context = androidx.compose.ui.platform.LocalContext.current
                // Accept goes ahead only on a grant; a denial leaves the call ringing so the user
                // can still decline.
                val acceptAsk = rememberLauncherForActivityResult(
                    ActivityResultContracts.RequestPermission(),
                    onResult = { granted -> if (granted) CallManager.accept() },
                )
                Text(CallManager.peerName, style = TernTheme.type.headlineMedium, color = colors.text)
                // With no room matching spaceId, or a blank name, the subtitle falls back to the
                // generic line.
                val roomName = TernStore.rooms.value.firstOrNull { it.id == CallManager.spaceId }?.name
                    ?.takeIf { it.isNotEmpty() }
                Text(
                    if (roomName != null) "is calling \u00B7 $roomName" else "is calling on Tern",
                    style = TernTheme.type.bodyLarge,
                    color = colors.textMuted,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(TernSpace.s4),
                    verticalAlignment = Alignment.Top,
                ) {
                    Button(
                        onClick = { CallManager.decline() },
                        colors = ButtonDefaults.buttonColors(containerColor = colors.danger),
                    ) { Text("Decline", color = colors.bg) }
                    Button(
                        onClick = {
                            // Accept re-checks the mic; absent → ask, else go.
                            val hasMic = context.checkSelfPermission(
                                Manifest.permission.RECORD_AUDIO,
                            ) == PackageManager.PERMISSION_GRANTED
                            if (!hasMic) acceptAsk.launch(Manifest.permission.RECORD_AUDIO)
                            else {
                                CallManager.micPermission(true)
                                CallManager.accept()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = colors.trust),
                    ) { Text("Accept", color = colors.bg) }
                }
            }
            CallPhase.DIALING -> {
                // Outgoing: "Ringing…" once the peer's phone rings,
                // otherwise "Calling…". After 8s with no ring, add the
                // soft human line.
                var seconds by remember { mutableIntStateOf(0) }
                // This loop is cancelled and seconds resets to 0 whenever DIALING leaves
                // composition, so each outgoing attempt counts from zero.
                LaunchedEffect(Unit) {
                    while (true) {
                        kotlinx.coroutines.delay(1_000)
                        seconds++
                    }
                }
                Text(
                    if (CallManager.remoteRinging) "Ringing\u2026" else "Calling\u2026",
                    style = TernTheme.type.headlineMedium, color = colors.text,
                )
                Text(
                    when {
                        CallManager.remoteRinging -> "Their phone is ringing"
                        // This shows after eight one-second ticks, but a remote ring always takes
                        // precedence over the timeout text.
                        seconds >= 8 -> "No answer from their phone yet — it may be closed or offline"
                        else -> "Reaching them\u2026"
                    },
                    style = TernTheme.type.bodyLarge,
                    color = colors.textMuted,
                )
                controls()
            }
            CallPhase.CONNECTING -> {
                Text(CallManager.peerName, style = TernTheme.type.headlineMedium, color = colors.text)
                Text("Connecting…", style = TernTheme.type.bodyLarge, color = colors.textMuted)
                controls()
            }
            CallPhase.ACTIVE -> {
                // A remote screen share switches even an audio call to the tiled layout.
                if (CallManager.isVideoCall() || CallManager.remoteScreens.isNotEmpty()) {
                    // Video/share: the tiles ARE the screen (gallery
                    // stage); controls float over them.
                    Box(modifier = Modifier.fillMaxSize()) {
                        // The bottom padding keeps the tiles clear of the controls column that
                        // floats over the bottom edge.
                        CallGrid(Modifier.fillMaxSize().padding(bottom = dp2(150)))
                        SharingBanner(Modifier.align(Alignment.TopCenter))
                        Column(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(TernSpace.s4),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) { controls() }
                    }
                } else {
                    // Audio: identity-first; participant tiles appear only
                    // when there is more than one participant.
                    SharingBanner()
                    Text(CallManager.peerName, style = TernTheme.type.headlineMedium, color = colors.text)
                    Text("End-to-end encrypted call", style = TernTheme.type.bodyLarge, color = colors.trust)
                    // With one participant, the name above already identifies the only peer, so a
                    // single tile would add nothing.
                    if (CallManager.participants.size > 1) {
                        CallGrid(Modifier.fillMaxWidth().height(dp2(220)).padding(horizontal = TernSpace.s4))
                    }
                    controls()
                }
            }
            else -> Unit
        }
    }
}
