package com.prinoza.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.prinoza.CallManager
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.Participant
import uniffi.tern_mobile.PeerVideo

/// One participant tile. Shows the live video track when the peer's camera is
/// actually on; otherwise the avatar + a named status badge ("Ringing…",
/// "Connecting…", "Camera off", "Waiting for video…").
@Composable
private fun ParticipantTile(
    p: Participant,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    val c = TernTheme.colors
    // The ring animates between 0 and 3 dp. The border is only attached while the width is above
    // zero, so it shrinks out smoothly before it is dropped.
    val speakingWidth by animateDpAsState(if (p.speaking) dp2(3) else dp2(0), label = "speaking")
    // Subtle mute indicator: the whole tile softly dims (never a harsh badge).
    val muteAlpha by animateFloatAsState(if (p.micMuted) 0.55f else 1f, label = "muted")
    // The track is shown only for a connected peer in a video call whose video
    // is live and whose track exists; otherwise a placeholder names the state.
    val track = if (p.device.isNotEmpty()) CallManager.remoteVideos[p.device] else null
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
        // The non-null assertion below cannot throw, because showTrack is only true when track is
        // non-null.
        if (showTrack) {
            // No status badge on a live tile.
            RemoteVideo(track!!, p.device, Modifier.fillMaxSize())
        } else {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2, Alignment.CenterVertically),
            ) {
                val avatarSize = if (compact) dp2(40) else dp2(64)
                Box(
                    Modifier
                        .size(avatarSize)
                        .clip(CircleShape)
                        .background(c.accent),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        p.name.trim().take(1).uppercase(),
                        style = if (compact) TernTheme.type.titleMedium else TernTheme.type.headlineMedium,
                        color = c.onAccent,
                    )
                }
                // Compact tiles drop the status line and use the smaller 40 dp avatar.
                if (!compact) {
                    // Order matters: ringing wins over connecting, and connection state wins over
                    // any video state, so a peer that is still inviting always reads "Ringing…"
                    // whatever its video value.
                    val status = when {
                        p.inviting -> "Ringing…"
                        !p.connected -> "Connecting…"
                        // A connected peer in an audio-only call gets an empty status line, so no
                        // video wording appears in voice calls.
                        !CallManager.isVideoCall -> ""
                        p.video == PeerVideo.CAMERA_OFF -> "Camera off"
                        p.video == PeerVideo.PAUSED -> "Video paused"
                        p.video == PeerVideo.STALLED -> "Video stopped"
                        else -> "Waiting for video…"
                    }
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
            if (p.micMuted) Glyph("🔇", TernIcon.sm)
            // The same empty-id guard applies here, so such a peer never shows the local-mute
            // glyph.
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
