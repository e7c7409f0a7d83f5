/*
 * Renders the call UI from the state held in CallManager. CallOverlay picks a layout by call
 * phase: ringing, dialing, connecting or active. In an active video or screen-share call, CallGrid
 * turns screens, remote participants and the local camera into GridCell values, and CellTile
 * routes each one to ScreenTile, ParticipantTile or SelfTile. Gestures and menus write their
 * results back into CallManager (pinnedKey, wholePicture, zoom, pan, locallyMuted), so the choices
 * survive when a tile is rebuilt. controls() holds the shared button panel and its dialogs. Video
 * views wrap WebRTC renderers in AndroidView, adding the track as a sink on update and removing it
 * on release.
 */
package com.prinoza.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.prinoza.CallManager
import com.prinoza.ScreenShare
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import com.prinoza.ui.theme.TernType
import io.livekit.android.renderer.TextureViewRenderer
import kotlinx.coroutines.delay
import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.SurfaceViewRenderer
import livekit.org.webrtc.VideoTrack
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.Participant
import uniffi.tern_mobile.PeerVideo

/**
 * Full-screen call surface that shows one layout per call phase and emits nothing at all while the
 * phase is IDLE.
 */
@Composable
fun CallOverlay() {
    val colors = TernTheme.colors
    val phase = CallManager.phase
    // Because of this early return, when the phase turns IDLE the effects below leave composition,
    // so the DisposableEffect's onDispose runs and clears keepScreenOn.
    if (phase == CallPhase.IDLE) return

    // Haptic tick when the call goes live.
    val view = LocalView.current
    // Keyed on phase, so the effect restarts only when the phase changes. The tick fires once when
    // ACTIVE is reached, not on every recomposition while active.
    androidx.compose.runtime.LaunchedEffect(phase) {
        if (phase == CallPhase.ACTIVE) {
            view.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
        }
    }
    // Keyed on Unit, so the effect is registered once for as long as the overlay is composed. Its
    // onDispose runs when the overlay leaves composition, whether through the IDLE return above or
    // the caller removing it.
    androidx.compose.runtime.DisposableEffect(Unit) {
        onDispose { disposeCallView(view) }
    }

    // Runtime CAMERA permission, asked whenever CallManager raises cameraAsk.
    val camAsk = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = { granted -> CallManager.cameraPermission(granted) },
    )
    // Keyed on the flag's value, so the system prompt launches each time cameraAsk turns true. It
    // does not relaunch while the flag stays true. The grant or denial is passed to
    // CallManager.cameraPermission.
    LaunchedEffect(CallManager.cameraAsk) {
        if (CallManager.cameraAsk) camAsk.launch(Manifest.permission.CAMERA)
    }

    // Stacks the phase content centred vertically with s4 gaps. In the active video branch a
    // fill-size Box replaces this stacking with floating controls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg),
        verticalArrangement = Arrangement.spacedBy(TernSpace.s4, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        when (phase) {
            // Incoming call: shows the caller and room, with Decline and Accept buttons.
            CallPhase.RINGING -> {
                // Incoming: the caller's name, plus the room when it is known.
                val context = androidx.compose.ui.platform.LocalContext.current
                // This launcher is separate from the camera one above. On a RECORD_AUDIO grant it
                // accepts the call; on a denial it does nothing, so the call keeps ringing.
                val acceptAsk = rememberLauncherForActivityResult(
                    ActivityResultContracts.RequestPermission(),
                    onResult = { granted -> if (granted) CallManager.accept() },
                )
                Text(CallManager.peerName, style = TernTheme.type.headlineMedium, color = colors.text)
                // Finds the room whose id equals CallManager.spaceId. A blank room name counts as
                // unknown, so a room named "" produces "is calling on Tern".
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
                    // Decline is handed straight to CallManager with no confirmation.
                    Button(
                        onClick = { CallManager.decline() },
                        colors = ButtonDefaults.buttonColors(containerColor = colors.danger),
                    ) { Text("Decline", color = colors.bg) }
                    // The microphone permission is checked at click time, not at composition, so a
                    // grant made in Settings meanwhile is seen.
                    Button(
                        onClick = {
                            // Accept re-checks the mic; absent → ask, else go.
                            val hasMic = context.checkSelfPermission(
                                Manifest.permission.RECORD_AUDIO,
                            ) == PackageManager.PERMISSION_GRANTED
                            if (!hasMic) acceptAsk.launch(Manifest.permission.RECORD_AUDIO)
                            else {
                                // When the permission is already held, the grant is reported to
                                // CallManager before accept(). The launcher path above calls
                                // accept() without micPermission.
                                CallManager.micPermission(true)
                                CallManager.accept()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = colors.trust),
                    ) { Text("Accept", color = colors.bg) }
                }
            }
            // Outgoing call: the status text depends on whether the peer's device has reported
            // ringing and on how long dialing has lasted.
            CallPhase.DIALING -> {
                // Outgoing: "Ringing…" once the peer's phone rings,
                // otherwise "Calling…". After 8s with no ring, add the
                // soft human line.
                var seconds by remember { mutableIntStateOf(0) }
                // The counter lives in this branch, so it starts at 0 each time DIALING enters
                // composition. The loop is cancelled when the phase moves on.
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
                        // The timeout text appears after 8 one-second ticks without remoteRinging.
                        // remoteRinging still wins after that, so a late ring replaces the
                        // warning.
                        seconds >= 8 -> "No answer from their phone yet — it may be closed or offline"
                        else -> "Reaching them\u2026"
                    },
                    style = TernTheme.type.bodyLarge,
                    color = colors.textMuted,
                )
                // Controls are offered while dialing so the caller can mute or end. Add and Share
                // stay hidden because they require ACTIVE.
                controls()
            }
            // Connecting: the peer's name and a fixed status above the same controls.
            CallPhase.CONNECTING -> {
                Text(CallManager.peerName, style = TernTheme.type.headlineMedium, color = colors.text)
                Text("Connecting…", style = TernTheme.type.bodyLarge, color = colors.textMuted)
                controls()
            }
            CallPhase.ACTIVE -> {
                // The gallery layout is used for video calls and also as soon as any remote screen
                // share exists. An audio call therefore switches to tiles when a peer starts
                // sharing.
                if (CallManager.isVideoCall || CallManager.remoteScreens.isNotEmpty()) {
                    // Video/share: the tiles ARE the screen (gallery
                    // stage); controls float over them.
                    Box(modifier = Modifier.fillMaxSize()) {
                        // The 150 bottom padding keeps the tiles clear of the controls column
                        // anchored to the bottom of this Box.
                        CallGrid(Modifier.fillMaxSize().padding(bottom = dp2(150)))
                        // SharingBanner draws nothing unless a local share is running or starting,
                        // so this slot usually stays empty.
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
                    // Audio layout: the peer's name is the main element, and the encryption line
                    // is a fixed label.
                    Text(CallManager.peerName, style = TernTheme.type.headlineMedium, color = colors.text)
                    Text("End-to-end encrypted call", style = TernTheme.type.bodyLarge, color = colors.trust)
                    // With a single participant the name above already identifies the peer, so the
                    // 220-high grid appears only from two participants up.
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

/** The call view has left the screen: the screen may sleep again. */
private fun disposeCallView(view: View) {
    view.keepScreenOn = false
}

/// Lays out the remote screens, the participants and, in a video call,
/// the local camera. A pinned tile, or above six tiles a speaking one,
/// is shown large with the others in a row beneath it; otherwise all
/// tiles share a balanced grid.
@Composable
private fun CallGrid(modifier: Modifier) {
    // Screen cells come first, ordered by sorted device key so their order is stable between
    // recompositions. A display name is taken from the participant with the same device, then from
    // remoteScreenNames, and otherwise falls back to an empty string.
    val screens = CallManager.remoteScreens.keys.sorted().map { device ->
        val name = CallManager.participants.firstOrNull { it.device == device }?.name
            ?: CallManager.remoteScreenNames[device]
            ?: ""
        GridCell.Screen(device, name)
    }
    // Order is screens, then remote participants, then the local camera (only in video calls).
    // This order decides row placement and which cell cells.first() picks.
    val cells = screens +
        CallManager.participants.map { GridCell.Them(it) } +
        if (CallManager.isVideoCall) listOf(GridCell.Me) else emptyList()

    // Orientation affects both the columns per row and the strip tile shape below.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val gap = dp2(8)

    // An explicit pinnedKey that matches a cell wins. Otherwise, above six cells, the first
    // speaking cell is enlarged, or the first cell if nobody speaks; at six or fewer there is no
    // large tile. For example, seven cells with none speaking enlarge the first screen, or the
    // first participant if there are no screens. A pinnedKey that matches no cell falls through to
    // the same rule.
    val pinned = cells.firstOrNull { it.key == CallManager.pinnedKey }
        ?: if (cells.size > 6) cells.firstOrNull { it.speaking } ?: cells.first() else null

    when {
        // An empty Box still consumes the modifier so the surrounding layout keeps its size.
        cells.isEmpty() -> Box(modifier)

        // A lone cell always fills the area, even when it is pinned, because this case is checked
        // before the pinned one.
        cells.size == 1 -> Box(modifier.padding(gap), contentAlignment = Alignment.TopStart) {
            CellTile(cells[0], Modifier.fillMaxSize())
        }

        // Pinned layout: the large tile takes all height left after the fixed-height strip beneath
        // it.
        pinned != null -> Column(
            modifier.padding(gap),
            verticalArrangement = Arrangement.spacedBy(gap),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CellTile(pinned, Modifier.weight(1f).fillMaxWidth())
            // The strip is lower in landscape, where vertical space is scarce.
            val stripHeight = if (isLandscape) dp2(84) else dp2(110)
            LazyRow(
                Modifier.height(stripHeight).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(gap, Alignment.CenterHorizontally),
            ) {
                // The pinned cell is removed by key. LazyRow requires the item keys here to be
                // unique within the strip.
                val rest = cells.filter { it.key != pinned.key }
                items(rest, key = { it.key }) { cell -> GridTile(cell, isLandscape) }
            }
        }

        else -> Column(
            modifier.padding(gap),
            verticalArrangement = Arrangement.spacedBy(gap),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Landscape uses up to three columns. Portrait puts two cells one per row and
            // otherwise uses two columns. For example, five portrait cells chunk into rows of 2, 2
            // and 1, and five landscape cells into rows of 3 and 2. Since more than six cells
            // always produce a pinned layout, this grid holds at most six.
            val perRow = when {
                isLandscape -> minOf(cells.size, 3)
                cells.size == 2 -> 1
                else -> 2
            }
            // Each row has weight 1, so all rows share the height equally, whatever the number of
            // tiles in them.
            cells.chunked(perRow).forEach { rowCells ->
                Row(
                    Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowCells.forEach { cell ->
                        CellTile(cell, Modifier.weight(1f).fillMaxSize())
                    }
                    // Keep a partial last row from stretching its tiles.
                    repeat(perRow - rowCells.size) { Box(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/** A tile in the strip under the pinned one: a compact cell, landscape-shaped in landscape. */
@Composable
private fun GridTile(cell: GridCell, isLandscape: Boolean) {
    // The tile fills the strip height and takes its width from the aspect ratio. In landscape 84 ×
    // 16/9 gives about 149 wide; in portrait 110 × 3/4 gives 82.5 wide.
    CellTile(cell, Modifier.fillMaxHeight().aspectRatio(if (isLandscape) 16f / 9f else 3f / 4f), compact = true)
}

/** One grid cell: its tile, a border when pinned, link-quality bars and the speaker menu. */
@Composable
private fun CellTile(cell: GridCell, modifier: Modifier = Modifier, compact: Boolean = false) {
    val c = TernTheme.colors
    // Menu visibility is local to this tile instance and is not stored in CallManager.
    var menu by remember { mutableStateOf(false) }
    // Null for the self cell and screen cells, which have no speaker menu.
    val them = cell as? GridCell.Them
    // Menu actions only apply to a remote speaker.
    val menuDevice = them?.p?.device?.takeIf { it.isNotEmpty() }
    // isScreen is also the default when double-tap toggles wholePicture and no mode is saved. The
    // first double-tap on a screen therefore stores false (fill), and on a speaker stores true
    // (fit). This matches ScreenTile passing defaultFit = true to RemoteVideo.
    val isScreen = cell is GridCell.Screen
    // A screen cell is viewed by its own key, a speaker by their device.
    val viewKey = if (isScreen) cell.key else menuDevice
    // Pin state is compared by key, so a pin follows the cell across rebuilds of the cells list.
    val pinned = CallManager.pinnedKey == cell.key
    // The white border marks the pinned tile; unpinned tiles get an empty modifier.
    val borderMod =
        if (pinned) Modifier.border(dp2(2), Color.White.copy(alpha = 0.9f), RoundedCornerShape(dp2(12))) else Modifier
    // Double-tap toggles the view's fit, long-press opens the speaker menu, tap unpins a pinned cell.
    Box(
        modifier = modifier.then(borderMod).pointerInput(cell.key, pinned) {
            // The detector restarts when cell.key or the pinned state changes.
            detectTapGestures(
                onDoubleTap = { if (viewKey != null) CallManager.wholePicture[viewKey] = !(CallManager.wholePicture[viewKey] ?: isScreen) },
                onLongPress = { if (menuDevice != null) menu = true },
                onTap = { if (pinned) CallManager.pinnedKey = null },
            )
        },
    ) {
        // Dispatches on the cell type. Each tile fills this Box so the overlays below sit at its
        // corners.
        when (cell) {
            GridCell.Me -> SelfTile(Modifier.fillMaxSize(), compact)
            is GridCell.Them -> ParticipantTile(cell.p, Modifier.fillMaxSize(), compact)
            is GridCell.Screen -> ScreenTile(cell, Modifier.fillMaxSize())
        }
        // Link-quality bars, hidden on compact cells.
        val q = menuDevice?.let { CallManager.quality[it] }
        if (q != null && !compact) {
            Row(
                Modifier.align(Alignment.TopEnd).padding(dp2(6))
                    .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(dp2(6))).padding(dp2(4)),
                horizontalArrangement = Arrangement.spacedBy(dp2(2)),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Draws three bars 5, 8 and 11 high; bar i is lit when i < q. Lit bars use trust
                // colour for q ≥ 2 and warn colour below that. For example, q = 1 lights one warn
                // bar, q = 3 lights all three in trust colour, and q = 0 leaves all three dim.
                repeat(3) { i ->
                    Box(
                        Modifier.width(dp2(3)).height(dp2(5 + i * 3)).background(
                            when {
                                i >= q -> Color.White.copy(alpha = 0.3f)
                                q >= 2 -> c.trust
                                else -> c.warn
                            },
                            RoundedCornerShape(dp2(1)),
                        ),
                    )
                }
            }
        }
        // The menu opens only after a long press on a remote speaker with a device, matching the
        // onLongPress guard.
        if (menu && them != null && menuDevice != null) {
            // Read at composition, so the label and the toggle use the same muted value.
            val muted = CallManager.locallyMuted.contains(menuDevice)
            DropdownMenu(expanded = true, onDismissRequest = { menu = false }) {
                // The label follows whether the peer's video is currently LIVE.
                DropdownMenuItem(
                    text = { Text(if (them.p.video == PeerVideo.LIVE) "Turn off camera" else "Request camera on") },
                    onClick = { menu = false },
                )
                // Flips local muting for this device only. ParticipantTile shows 🔈 for any device
                // in locallyMuted.
                DropdownMenuItem(
                    text = { Text(if (muted) "Unmute (for me)" else "Mute (for me)") },
                    onClick = { CallManager.setLocallyMuted(menuDevice, !muted); menu = false },
                )
                // Setting pinnedKey to this cell makes CallGrid enlarge it. Choosing Unpin or
                // tapping the pinned tile clears it.
                DropdownMenuItem(
                    text = { Text(if (pinned) "Unpin" else "Pin (full screen)") },
                    onClick = { CallManager.pinnedKey = if (pinned) null else cell.key; menu = false },
                )
            }
        }
    }
}

/** The caller's self-view: live camera when streaming, avatar when off. */
@Composable
private fun SelfTile(modifier: Modifier, compact: Boolean) {
    val colors = TernTheme.colors
    // Read once per composition and reused in the check and the surface, so both see the same
    // track.
    val track = CallManager.localVideo
    // Self-mute dims the tile.
    val tileAlpha by animateFloatAsState(
        targetValue = if (CallManager.muted) 0.55f else 1f,
        label = "selfMuted",
    )
    // The alpha is applied after the clip and background, so self-mute dims the whole tile, live
    // video included.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dp2(12)))
            .background(colors.surface)
            .alpha(tileAlpha),
        contentAlignment = Alignment.Center,
    ) {
        // Live video needs the camera on, permission not denied and a local track. Missing any of
        // the three shows the avatar placeholder.
        if (CallManager.cameraOn && !CallManager.cameraDenied && track != null) {
            // Mirroring follows the active camera, so only the front camera's self-view is
            // flipped.
            VideoSurface(
                track = track,
                modifier = Modifier.fillMaxSize(),
                mirror = CallManager.frontCamera,
            )
        } else {
            // Placeholder: an initial circle and, on full-size tiles, a caption explaining why
            // there is no video.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2, Alignment.CenterVertically),
            ) {
                // Self-portrait: the caller's own name, no remote identity.
                Box(
                    modifier = Modifier
                        .size(if (compact) dp2(40) else dp2(64))
                        .clip(CircleShape)
                        .background(colors.accent),
                    contentAlignment = Alignment.Center,
                ) {
                    // Initial of the store's display name.
                    val name = TernStore.displayName.trim()
                    // Shows the first character of the trimmed display name in upper case. An
                    // empty name leaves the circle blank.
                    Text(
                        text = name.take(1).uppercase(),
                        color = colors.onAccent,
                        style = if (compact) TernTheme.type.titleMedium
                        else TernTheme.type.headlineMedium,
                    )
                }
                // Compact strip tiles omit the caption to save space.
                if (!compact) {
                    // Distinguish denied camera access from a camera that is just off.
                    val caption = when {
                        // A denied permission takes precedence over a camera that is merely
                        // switched off.
                        CallManager.cameraDenied -> "Camera access is off"
                        else -> "Camera off"
                    }
                    Text(
                        text = caption,
                        color = colors.textMuted,
                        style = TernTheme.type.bodyMedium,
                    )
                }
            }
        }
        // Self tag + muted indicator.
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(dp2(6))
                .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(dp2(8)))
                .padding(horizontal = dp2(6), vertical = dp2(2)),
            horizontalArrangement = Arrangement.spacedBy(dp2(4)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The mute glyph appears beside "You" only while the local microphone is muted.
            if (CallManager.muted) {
                Glyph("🔇", TernIcon.sm)
            }
            // The label is always "You", never the display name.
            Text(
                text = "You",
                color = Color.White,
                style = TernTheme.type.labelSmall,
                maxLines = 1,
            )
        }
    }
}

/**
 * A remote screen share: the shared screen's video, or a note once the share has ended, with a
 * small name label in the bottom-left corner.
 */
@Composable
private fun ScreenTile(cell: GridCell.Screen, modifier: Modifier) {
    // Looks up the shared screen's track and draws it on black, with a name tag in the corner.
    val c = TernTheme.colors
    // The track is found by the sharer's identity, while the view state in RemoteVideo is stored
    // under cell.key.
    val track = CallManager.remoteScreens[cell.identity]
    Box(modifier.clip(RoundedCornerShape(dp2(12))).background(Color.Black), contentAlignment = Alignment.Center) {
        if (track != null) {
            // Uses cell.key as the identity for fit, zoom and pan, matching CellTile's viewKey for
            // screens. defaultFit = true shows the whole screen until the user double-taps.
            RemoteVideo(track, cell.key, Modifier.fillMaxSize(), true)
        } else {
            // No track for this screen any more: the share has ended.
            Text("Screen share ended", color = c.textMuted, style = TernTheme.type.bodyMedium)
        }
        Row(
            Modifier
                .align(Alignment.BottomStart)
                .padding(dp2(6))
                .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(dp2(8)))
                .padding(horizontal = dp2(6), vertical = dp2(2)),
            horizontalArrangement = Arrangement.spacedBy(dp2(4)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Same screen glyph as the local SharingBanner.
            Glyph("🖥", TernIcon.sm)
            // ScreenShare.label formats the resolved name, which may be empty when no participant
            // or stored name matched.
            Text(
                ScreenShare.label(cell.name),
                color = Color.White,
                style = TernTheme.type.labelSmall,
                maxLines = 1,
            )
        }
    }
}

/**
 * The "You're sharing your screen" strip with a Stop button, shown while sharing or while a
 * share is starting.
 */
@Composable
private fun SharingBanner(modifier: Modifier = Modifier) {
    // Local-share strip drawn at full width above the call content.
    val c = TernTheme.colors
    // Nothing to show unless we are sharing or a share is starting.
    if (!CallManager.sharingScreen && !CallManager.shareStarting) return
    Row(
        modifier
            .fillMaxWidth()
            .background(c.danger)
            .padding(horizontal = TernSpace.s3, vertical = TernSpace.s2),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Glyph("🖥", TernIcon.sm)
        // "Starting" takes precedence while the share is being set up.
        val label = if (CallManager.shareStarting) "Starting screen share…" else "You're sharing your screen"
        // weight(1f) lets the label take the free width and pushes the Stop pill to the end.
        Text(label, style = TernTheme.type.titleMedium, color = Color.White, modifier = Modifier.weight(1f))
        // Clicks are ignored while a share is starting, so Stop works only once sharing is
        // running.
        Box(
            Modifier
                .clip(RoundedCornerShape(50))
                .background(Color.White)
                .clickable { if (!CallManager.shareStarting) SharingBannerStopShare() }
                .padding(horizontal = dp2(14), vertical = dp2(6)),
        ) {
            // The Stop text uses the danger colour on a white pill, inverting the strip's colours.
            Text("Stop", style = TernTheme.type.titleMedium, color = c.danger)
        }
    }
}

/**
 * Rejoin strip for a call that is running elsewhere while this device has no call session. Tapping
 * anywhere on it rejoins that call's space.
 */
@Composable
fun ActiveCallBanner() {
    val colors = TernTheme.colors
    // Shown only while no call session is running on this device, and
    // only when there is an ongoing call to rejoin.
    if (CallManager.phase != CallPhase.IDLE) return
    // Only the first ongoing call is shown; with none the banner emits nothing.
    val call = CallManager.ongoing.firstOrNull() ?: return
    // Same room-name lookup as the incoming screen: a blank name is treated as unknown.
    val spaceName = TernStore.rooms.value
        .firstOrNull { it.id == call.spaceId }
        ?.name
        ?.takeIf { it.isNotEmpty() }
    // Ticks once a second to refresh the elapsed mm:ss.
    val now = remember { mutableStateOf(System.currentTimeMillis()) }
    // Keyed on callId, so a different call restarts the ticker. The loop is cancelled when the
    // banner leaves composition.
    LaunchedEffect(call.callId) {
        while (true) {
            now.value = System.currentTimeMillis()
            delay(1000)
        }
    }
    // Whole elapsed seconds, floored at 0 when sinceMs lies ahead of the local clock. For example,
    // 125 400 ms gives 125 s, so mm = 2, ss = 5 and the display is "2:05". Minutes are not wrapped
    // into hours: 3725 s shows as "62:05".
    val elapsed = ((now.value - call.sinceMs) / 1000).coerceAtLeast(0)
    val mm = elapsed / 60
    val ss = elapsed % 60
    val duration = "%d:%02d".format(mm, ss)
    val who = if (spaceName != null) "Active call · $spaceName" else "Active call"
    // The click handler is on the whole row, so the Rejoin pill needs no handler of its own.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.trust)
            .clickable { CallManager.rejoin(call.spaceId) }
            .padding(horizontal = TernSpace.s3, vertical = TernSpace.s2),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The glyph tells video calls from audio calls.
        Text(if (call.video) "🎥" else "📞", style = TernTheme.type.bodyLarge)
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "$who · $duration",
                style = TernTheme.type.titleMedium,
                color = Color.White,
            )
            // Participants are joined with commas and cut to one line.
            Text(
                call.participants.joinToString(", "),
                style = TernTheme.type.bodyMedium,
                color = Color.White.copy(alpha = 0.9f),
                maxLines = 1,
            )
        }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(Color.White)
                .padding(horizontal = dp2(14), vertical = dp2(6)),
        ) {
            Text(
                "Rejoin",
                style = TernTheme.type.titleMedium,
                color = colors.trust,
            )
        }
    }
}

/** Ringing (incoming or outgoing): large avatar + name + status + Accept/Decline or Cancel. */
@Composable
fun RingingScreen() {
    // Standalone ring screen with a large avatar, name, direction text and buttons, driven by
    // CallManager.phase.
    val p = TernTheme.colors
    Column(
        modifier = Modifier.fillMaxSize().background(p.bg).padding(TernSpace.s6),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Sp(TernSpace.s8)
        Avatar(CallManager.peerName, null, size = 130)
        Sp(TernSpace.s5)
        Text(CallManager.peerName, color = p.text, style = TernType.h1, textAlign = TextAlign.Center)
        Sp(TernSpace.s2)
        // Any phase other than RINGING is shown as an outgoing "Calling…".
        Text(
            if (CallManager.phase == CallPhase.RINGING) "Incoming call…" else "Calling…",
            color = p.textMuted, style = TernType.label,
        )
        Sp(TernSpace.s8)
        if (CallManager.phase == CallPhase.RINGING) {
            Row(horizontalArrangement = Arrangement.spacedBy(TernSpace.s8)) {
                // Both buttons use the same glyph and differ by danger colour and label.
                RoundBtn("📞", "Decline", selected = false, danger = true) { CallManager.decline() }
                RoundBtn("📞", "Accept", selected = false, danger = false) { CallManager.accept() }
            }
        } else {
            // Cancelling an outgoing call uses decline(), the same call as rejecting an incoming
            // one.
            RoundBtn("📞", "Cancel", selected = false, danger = true) { CallManager.decline() }
        }
    }
}

/** Ended: show the reason and a Close button. */
@Composable
fun EndedScreen(reason: String) {
    // Shows the reason passed in; the Close button clears the notice in CallManager.
    val p = TernTheme.colors
    Column(
        modifier = Modifier.fillMaxSize().background(p.bg).padding(TernSpace.s6),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center,
    ) {
        Text("Call ended", color = p.text, style = TernType.h1)
        Sp(TernSpace.s3)
        Text(reason, color = p.textMuted, style = TernType.label)
        Sp(TernSpace.s8)
        // Closing goes through dismissNotice, not a local flag, so the caller decides what
        // replaces this screen.
        TernButton("Close", onClick = { CallManager.dismissNotice() })
    }
}

/** A vertical gap of [height]. */
@Composable
private fun Sp(height: Dp) {
    // Used by the ring and ended screens for fixed vertical spacing.
    Spacer(Modifier.height(height))
}

/** The screen's one action: a filled accent button labelled [label]. */
@Composable
private fun TernButton(label: String, onClick: () -> Unit) {
    val p = TernTheme.colors
    // Accent container with onAccent content, matching the avatar colours.
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = p.accent, contentColor = p.onAccent),
    ) { Text(label) }
}

/** Call controls: media and call buttons plus the add, share, camera-access and audio-route dialogs. */
@Composable
private fun controls() {
    // Button panel shared by the dialing, connecting and active layouts, together with the dialogs
    // those buttons open.
    val p = TernTheme.colors
    val context = LocalContext.current
    // Camera denied on a video call: explain how to restore access in Settings.
    var showDenied by remember { mutableStateOf<String?>(null) }

    // Dialog flags are remembered per call site of controls(). Each phase branch keeps its own
    // state, and that state resets when the branch changes.
    var showAdd by remember { mutableStateOf(false) }
    if (showAdd) {
        // Membership is matched by name: any member whose name equals a participant's name or the
        // local display name is left out.
        val inCall = CallManager.participants.map { it.name }.toSet() + TernStore.displayName
        // Candidates come from the members of the call's space, so people outside the space cannot
        // be added here.
        val candidates = TernStore.members(CallManager.spaceId).filter { it !in inCall }
        // Close is the only dialog button; choosing a name also closes the dialog.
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
                    // The +1 accounts for the local user, whom CallGrid also adds apart from
                    // participants. For example, with a cap of 4 and 3 participants, 3 + 1 ≥ 4
                    // shows the limit message instead of the list.
                    CallManager.participants.size + 1 >= cap ->
                        Text("Calls hold up to $cap people.")
                    // Checked only after the cap, so a full call reports the cap even when
                    // candidates exist.
                    candidates.isEmpty() -> Text("Everyone in this space is already on the call.")
                    else -> Column {
                        // One button per candidate; it asks CallManager to add the person, then
                        // closes the dialog.
                        candidates.forEach { name ->
                            TextButton(onClick = { CallManager.addPerson(name); showAdd = false }) {
                                Text(name)
                            }
                        }
                    }
                }
            },
        )
    }
    // Kept as MutableState objects, not delegates, so the launcher and dialog lambdas read and
    // write .value directly.
    val confirmShare = remember { mutableStateOf(false) }
    val shareBlockedMsg = remember { mutableStateOf<String?>(null) }
    // Handles the system screen-capture consent. An OK result carrying data starts sharing with
    // that data; any other outcome calls stopScreenShare with "capture_declined".
    val projection = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK && result.data != null) {
            // result.data was checked non-null in the condition just above.
            CallManager.startScreenShare(result.data!!)
        } else {
            CallManager.stopScreenShare("capture_declined")
        }
    }
    // App-level confirmation shown before the system capture prompt. Continue clears the flag,
    // then launches the intent from MediaProjectionManager.
    if (confirmShare.value) {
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
    // Shows the reason from shareUnavailableReason when the share button is pressed while sharing
    // is unavailable.
    shareBlockedMsg.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { shareBlockedMsg.value = null },
            confirmButton = { TextButton(onClick = { shareBlockedMsg.value = null }) {
                Text("OK")
            } },
            text = { Text(msg) },
        )
    }
    // Open Settings goes to this app's details screen, built from a package: URI for
    // context.packageName.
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
    // Keyed on both flags, so the message is set each time they become true together. After
    // dismissal it stays hidden until one of the flags changes.
    LaunchedEffect(CallManager.cameraDenied, CallManager.isVideoCall) {
        if (CallManager.cameraDenied && CallManager.isVideoCall) {
            showDenied = "Camera access is off. They can't see you until you enable Camera for Tern in Settings."
        }
    }
    // Two rows: media and call actions on top, then mute, end, share and audio route.
    Column(
        verticalArrangement = Arrangement.spacedBy(TernSpace.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(TernSpace.s4),
            verticalAlignment = Alignment.Top,
        ) {
            // A video call offers a camera toggle and flip; an audio call offers an upgrade to
            // video instead.
            if (CallManager.isVideoCall) {
                // Marked selected while the camera is off, so the highlight shows the off state.
                RoundBtn(
                    icon = if (CallManager.cameraOn) "🎥" else "🚫",
                    label = "Camera", selected = !CallManager.cameraOn,
                    onClick = { CallManager.toggleCamera() },
                )
                RoundBtn("🔄", "Flip", selected = false, onClick = { CallManager.flipCamera() })
            } else {
                RoundBtn("🎥", "Video", selected = false, onClick = { CallManager.switchToVideo() })
            }
            // Minimises the call first, then asks for the call's room to open through TernStore.
            RoundBtn("💬", "Message", selected = false, onClick = {
                // The call shrinks to the "Return to call" bar and the call's room opens.
                CallManager.minimize(true)
                TernStore.openRoomRequest.value = CallManager.spaceId
            })
            // "Add" brings another person in; it shows only while the call is live.
            if (CallManager.phase == CallPhase.ACTIVE) {
                // Opens the add dialog above; the dialog itself enforces the cap and candidate
                // list.
                RoundBtn("➕", "Add", selected = false, onClick = { showAdd = true })
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(TernSpace.s4),
            verticalAlignment = Alignment.Top,
        ) {
            // Highlighted while muted, with the label naming the action a press will take.
            RoundBtn(
                icon = if (CallManager.muted) "🔇" else "🎤",
                label = if (CallManager.muted) "Unmute" else "Mute",
                selected = CallManager.muted, onClick = { CallManager.toggleMute() },
            )
            // End is always available.
            RoundBtn("📞", "End", selected = false, danger = true, onClick = { CallManager.hangUp() })
            // Share is offered only once the call is ACTIVE.
            if (CallManager.phase == CallPhase.ACTIVE) {
                // Counts a starting share as sharing, so pressing during setup stops it.
                val sharing = CallManager.sharingScreen || CallManager.shareStarting
                RoundBtn(
                    "🖥", if (sharing) "Stop sharing" else "Share screen",
                    selected = sharing,
                    onClick = {
                        val reason = CallManager.shareUnavailableReason
                        if (sharing) {
                            // Stops with the "button" reason, as distinct from the
                            // "capture_declined" reason the launcher sends.
                            CallManager.stopScreenShare("button")
                        } else if (reason != null) {
                            // Shows the reason in a dialog instead of starting the share.
                            shareBlockedMsg.value = reason
                        } else {
                            // Opens the confirmation dialog; the system prompt follows only after
                            // Continue.
                            confirmShare.value = true
                        }
                    },
                )
            }
            // Remembered inside this Row, so its state is tied to this controls() instance.
            val showRoute = remember { mutableStateOf(false) }
            val route = CallManager.audioRoute
            // Any route besides BLUETOOTH and SPEAKER is shown as the earpiece.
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
            // Highlighted for any route other than EARPIECE.
            RoundBtn(
                icon = routeIcon, label = routeLabel,
                selected = route != uniffi.tern_mobile.AudioRoute.EARPIECE,
                onClick = {
                    // With a Bluetooth headset, offer a choice; without one, just toggle the speaker.
                    if (CallManager.bluetoothAvailable) showRoute.value = true
                    else CallManager.toggleSpeaker()
                },
            )
            // The dialog opens only when a Bluetooth headset is available. It always lists all
            // three routes.
            if (showRoute.value) {
                AlertDialog(
                    onDismissRequest = { showRoute.value = false },
                    confirmButton = { TextButton(onClick = { showRoute.value = false }) {
                        Text("Close")
                    } },
                    title = { Text("Audio output") },
                    text = {
                        Column {
                            // Each option hands its route to chooseAudioRoute, then closes the
                            // dialog.
                            listOf(
                                uniffi.tern_mobile.AudioRoute.EARPIECE to "📱 Phone",
                                uniffi.tern_mobile.AudioRoute.SPEAKER to "🔊 Speaker",
                                uniffi.tern_mobile.AudioRoute.BLUETOOTH to "🎧 Bluetooth headset",
                            ).forEach { (r, label) ->
                                TextButton(onClick = {
                                    CallManager.chooseAudioRoute(r)
                                    showRoute.value = false
                                }) {
                                    // The check mark follows the route read at the last
                                    // recomposition, so it moves after chooseAudioRoute updates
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

/**
 * Circular 56-size action button with a text label beneath. The icon is text rendered in the h2
 * style.
 */
@Composable
private fun RoundBtn(
    icon: String, label: String,
    selected: Boolean,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    val p = TernTheme.colors
    // Danger overrides selected, so End, Decline and Cancel always show the danger colour.
    val bg = when {
        danger -> p.danger
        selected -> p.border
        else -> p.surface
    }
    // Danger buttons use onAccent for contrast; the others use the normal text colour.
    val fg = if (danger) p.onAccent else p.text
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(TernSpace.s1)) {
        // The Surface handles clicks; the extra clip keeps the press ripple inside the circle.
        Surface(
            onClick = onClick,
            shape = CircleShape,
            color = bg,
            contentColor = fg,
            modifier = Modifier.size(56.dp).clip(CircleShape),
        ) {
            Box(contentAlignment = Alignment.Center) { Text(icon, style = TernType.h2) }
        }
        // The label is muted and tiny, under the circle.
        Text(label, color = p.textMuted, style = TernType.tiny)
    }
}

/// One participant tile. Shows the live video track when the peer's camera is
/// actually on; otherwise the avatar + a named status badge ("Ringing…",
/// "Connecting…", "Camera off", "Waiting for video…").
@Composable
private fun ParticipantTile(
    p: Participant,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // Remote participant tile with a speaking border, mute dimming, video or placeholder, and a
    // name plate.
    val c = TernTheme.colors
    // The border width animates between 0 and 3 as speaking changes. At 0 no border modifier is
    // added at all.
    val speakingWidth by animateDpAsState(if (p.speaking) dp2(3) else dp2(0), label = "speaking")
    // Subtle mute indicator: the whole tile softly dims (never a harsh badge).
    val muteAlpha by animateFloatAsState(if (p.micMuted) 0.55f else 1f, label = "muted")
    // The track is shown only for a connected peer in a video call whose video
    // is live and whose track exists; otherwise a placeholder names the state.
    val track = if (p.device.isNotEmpty()) CallManager.remoteVideos[p.device] else null
    // All four conditions must hold to show video. For example, a LIVE peer who is not yet
    // connected gets the placeholder with "Connecting…".
    val showTrack = CallManager.isVideoCall && track != null &&
        p.video == PeerVideo.LIVE && p.connected
    Box(
        modifier
            .clip(RoundedCornerShape(dp2(12)))
            .background(c.surface)
            .then(
                if (speakingWidth > dp2(0))
                    Modifier.border(speakingWidth, c.trust, RoundedCornerShape(dp2(12)))
                else Modifier
            )
            .alpha(muteAlpha),
        contentAlignment = Alignment.Center,
    ) {
        // The track is non-null here because showTrack requires it. The participant's device is
        // passed as the identity under which fit, zoom and pan are stored.
        if (showTrack) {
            // No status badge on a live tile.
            RemoteVideo(track!!, p.device, Modifier.fillMaxSize())
        } else {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2, Alignment.CenterVertically),
            ) {
                // The avatar is smaller on compact strip tiles.
                val avatarSize = if (compact) dp2(40) else dp2(64)
                Box(
                    Modifier
                        .size(avatarSize)
                        .clip(CircleShape)
                        .background(c.accent),
                    contentAlignment = Alignment.Center,
                ) {
                    // Shows the first character of the trimmed name in upper case; an empty name
                    // leaves the circle blank.
                    Text(
                        p.name.trim().take(1).uppercase(),
                        style = if (compact) TernTheme.type.titleMedium else TernTheme.type.headlineMedium,
                        color = c.onAccent,
                    )
                }
                if (!compact) {
                    // The first matching case wins. Inviting beats not connected, and in an audio
                    // call the status is empty. The video states follow; a LIVE peer still lacking
                    // a track or connection reaches "Waiting for video…".
                    val status = when {
                        p.inviting -> "Ringing…"
                        !p.connected -> "Connecting…"
                        !CallManager.isVideoCall -> ""
                        p.video == PeerVideo.CAMERA_OFF -> "Camera off"
                        p.video == PeerVideo.PAUSED -> "Video paused"
                        p.video == PeerVideo.STALLED -> "Video stopped"
                        else -> "Waiting for video…"
                    }
                    // An empty status still adds an empty Text to the column.
                    Text(status, style = TernTheme.type.bodyMedium, color = c.textMuted)
                }
            }
        }
        // Name plate over the tile: 🔇 = the peer's mic is muted,
        // 🔈 = the peer is muted locally.
        Row(
            Modifier
                .align(Alignment.BottomStart)
                .padding(dp2(6))
                .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(dp2(8)))
                .padding(horizontal = dp2(6), vertical = dp2(2)),
            horizontalArrangement = Arrangement.spacedBy(dp2(4)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 🔇 reflects the peer's own microphone state as reported in Participant.
            if (p.micMuted) Glyph("🔇", TernIcon.sm)
            // 🔈 appears when this device has muted the peer locally through the tile menu.
            if (p.device.isNotEmpty() && p.device in CallManager.locallyMuted) Glyph("🔈", TernIcon.sm)
            Text(
                p.name,
                style = TernTheme.type.labelSmall,
                color = Color.White,
                maxLines = 1,
            )
        }
    }
}

/**
 * Self-view renderer. It adds the track as a sink on each update and removes it before the view is
 * released.
 */
@Composable
private fun VideoSurface(track: VideoTrack, modifier: Modifier, mirror: Boolean = false) {
    // The factory is remembered per mirror value. AndroidView calls it only when creating the
    // view, so a later mirror change is applied by update.
    val factory = remember(mirror) {
        { ctx: Context ->
            SurfaceViewRenderer(ctx).also {
                // A failed renderer initialisation is swallowed; the view is still configured and
                // added as a sink.
                try {
                    CallManager.initRenderer(it)
                } catch (_: Throwable) {
                }
                // Fill scaling crops the camera frame to cover the whole tile.
                it.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                it.setMirror(mirror)
            }
        }
    }
    // onRelease removes the sink before releasing the renderer. Update re-adds the sink on every
    // recomposition, with any error swallowed.
    AndroidView(
        factory = factory,
        modifier = modifier,
        onRelease = {
            runCatching { track.removeSink(it) }
            it.release()
        },
        update = {
            it.setMirror(mirror)
            runCatching { track.addSink(it) }
        },
    )
}

/**
 * 远端视频瓦：按 identity 读取"整画面/填充"模式与放大比例/位移。
 * - 双指捏合：放大画面（1x–4x）；放大后单指拖动平移
 * 模式、倍率、位移均按对端 identity 存在 [CallManager.wholePicture] / [CallManager.zoom] / [CallManager.pan] 中，
 * 所以组件被重建也不清零。
 */
@Composable
private fun RemoteVideo(
    track: VideoTrack,
    identity: String,
    modifier: Modifier,
    defaultFit: Boolean = false,   // 没有保存的模式时是否用整画面（SCALE_ASPECT_FIT），否则用填充（SCALE_ASPECT_FILL）
) {
    // A saved mode for this identity overrides defaultFit.
    val whole = CallManager.wholePicture[identity] ?: defaultFit
    // With no saved zoom the scale is 1, and with no saved pan the offset is zero, so the view
    // starts untransformed.
    val zoom = CallManager.zoom[identity] ?: 1f
    val pan = CallManager.pan[identity] ?: Offset.Zero

    // 记下控件的实际显示尺寸
    var size by remember { mutableStateOf(IntSize.Zero) }

    // The gesture handler is keyed on identity, so it restarts when the tile shows a different
    // source.
    Box(
        modifier
            .clipToBounds()  // 缩放/平移后不溢出控件
            .onSizeChanged { size = it }
            .pointerInput(identity) {
                // 双指捏合缩放（不放大时单指手势让给外层行内搓动/滚动；主要用来放大看细节）。
                awaitEachGesture {
                    // Starts tracking even when the down event was already consumed, so a pinch is
                    // caught whatever else handled the first touch.
                    awaitFirstDown(requireUnconsumed = false)
                    // Saved values are read at the start of each gesture and updated locally as it
                    // runs.
                    var cur = CallManager.zoom[identity] ?: 1f
                    var offset = CallManager.pan[identity] ?: Offset.Zero
                    do {
                        val ev = awaitPointerEvent()
                        // The number of pressed pointers in this event picks the mode: pinch with
                        // two or more, drag with one.
                        val pressed = ev.changes.count { it.pressed }
                        when {
                            pressed >= 2 -> {
                                // 捏合缩放 + 双指平移
                                val zoomChange = ev.calculateZoom()
                                val panChange = ev.calculatePan()
                                if (zoomChange != 1f || panChange != Offset.Zero) {
                                    // Clamped to 1–4. For example, 3.5 × 1.5 = 5.25 becomes 4.
                                    // Reaching exactly 1 resets the offset to zero, so a fully
                                    // zoomed-out view is always centred.
                                    cur = (cur * zoomChange).coerceIn(1f, 4f)
                                    offset = if (cur == 1f) Offset.Zero else offset + panChange
                                    CallManager.zoom[identity] = cur
                                    CallManager.pan[identity] = offset
                                    // Consuming every change keeps the pinch from reaching outer
                                    // handlers such as the tile's tap detector and the strip's
                                    // scroll.
                                    ev.changes.forEach { it.consume() }
                                }
                            }
                            pressed == 1 -> {
                                // cur holds any zoom from earlier in the same gesture, so lifting
                                // one finger after a pinch continues as a pan.
                                if (cur > 1f) {
                                    // 放大后单指拖动：平移画面
                                    val change = ev.changes.first()
                                    // Movement since the previous event is added straight to the
                                    // offset and saved.
                                    val delta = change.position - change.previousPosition
                                    offset += delta
                                    CallManager.pan[identity] = offset
                                    change.consume()
                                }
                                // 未放大时不消费，让外层行内搓动/滚动工作
                            }
                            else -> {}
                        }
                    } while (ev.changes.any { it.pressed })
                }
            }
    ) {
        // Update runs on each recomposition. It applies fit or fill, sets scaleX/Y to the zoom,
        // and sets translation to the pan; the view scales around its own pivot. When a different
        // track instance arrives, the one stored in the view's tag loses this sink before the new
        // track is stored and added.
        AndroidView(
            factory = { ctx: Context ->
                TextureViewRenderer(ctx).also {
                    // A failed texture renderer initialisation is swallowed; sinks are still
                    // attached in update.
                    try { CallManager.initTextureRenderer(it) } catch (_: Throwable) {}
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = {
                runCatching { track.removeSink(it) }
                it.release()
            },
            update = {
                it.setScalingType(
                    if (whole) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    else RendererCommon.ScalingType.SCALE_ASPECT_FILL
                )
                it.scaleX = zoom
                it.scaleY = zoom
                it.translationX = pan.x
                it.translationY = pan.y
                (it.tag as? VideoTrack)?.takeIf { old -> old !== track }?.let { old -> runCatching { old.removeSink(it) } }
                it.tag = track
                runCatching { track.addSink(it) }
            },
        )
    }
}

@Composable
private fun dp2(value: Int): Dp = Dp(value.toFloat())
