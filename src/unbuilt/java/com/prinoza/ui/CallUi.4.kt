package com.prinoza.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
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
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/** The caller's self-view: live camera when streaming, avatar when off. */
@Composable
private fun SelfTile(modifier: Modifier, compact: Boolean) {
    val colors = TernTheme.colors
    // Read once into a local so the null check below carries over to the VideoSurface call without
    // a second read.
    val track = CallManager.localVideo
    // Self-mute dims the tile.
    val tileAlpha by animateFloatAsState(
        targetValue = if (CallManager.muted) 0.55f else 1f,
        label = "selfMuted",
    )
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dp2(12)))
            .background(colors.surface)
            .alpha(tileAlpha),
        contentAlignment = Alignment.Center,
    ) {
        // A denied camera shows the avatar even when cameraOn is still true, so the caption below
        // can explain why.
        if (CallManager.cameraOn && !CallManager.cameraDenied && track != null) {
            VideoSurface(
                track = track,
                modifier = Modifier.fillMaxSize(),
                frontCamera = CallManager.frontCamera,
            )
        } else {
            // Shown both when the camera is off and when no local track exists yet.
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
                    // The name is trimmed so leading spaces never become the initial; an empty or
                    // blank display name yields an empty string here, leaving the circle without a
                    // letter.
                    Text(
                        text = name.take(1).uppercase(),
                        color = colors.onAccent,
                        style = if (compact) TernTheme.type.titleMedium
                        else TernTheme.type.headlineMedium,
                    )
                }
                // Compact tiles show only the avatar circle, with no caption.
                if (!compact) {
                    // Distinguish denied camera access from a camera that is just off.
                    val caption = when {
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
            // The tag always reads "You"; the muted glyph is added in front of it only while
            // muted, which also matches the dimmed tile.
            if (CallManager.muted) {
                Glyph("🔇", TernIcon.sm)
            }
            Text(
                text = "You",
                color = Color.White,
                style = TernTheme.type.labelSmall,
                maxLines = 1,
            )
        }
    }
}
