package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.prinoza.CallManager
import com.prinoza.ScreenShare
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/**
 * A remote screen share: the shared screen's video, or a note once the share has ended, with a
 * small name label in the bottom-left corner.
 */
@Composable
private fun ScreenTile(cell: GridCell.Screen, modifier: Modifier) {
    val c = TernTheme.colors
    val track = CallManager.remoteScreens[cell.identity]
    // Clipping before the background keeps the black fill and the video inside the rounded
    // corners.
    Box(modifier.clip(RoundedCornerShape(dp2(12))).background(Color.Black), contentAlignment = Alignment.Center) {
        if (track != null) {
            RemoteVideo(track, cell.key, Modifier.fillMaxSize(), true)
        } else {
            // No track for this screen any more: the share has ended.
            Text("Screen share ended", color = c.textMuted, style = TernTheme.type.bodyMedium)
        }
        // Declared after the video or note so the label draws on top of it. The outer padding
        // insets the label from the tile's corner. The translucent backing then covers the inner
        // padding around the glyph and name.
        Row(
            Modifier
                .align(Alignment.BottomStart)
                .padding(dp2(6))
                .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(dp2(8)))
                .padding(horizontal = dp2(6), vertical = dp2(2)),
            horizontalArrangement = Arrangement.spacedBy(dp2(4)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Glyph("🖥", TernIcon.sm)
            // Held to one line so a long name cannot grow the label up over the shared screen.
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
        // When both flags are set, the starting text wins over the sharing text.
        val label = if (CallManager.shareStarting) "Starting screen share…" else "You're sharing your screen"
        Text(label, style = TernTheme.type.titleMedium, color = Color.White, modifier = Modifier.weight(1f))
        // Taps are ignored while the share is still starting, so Stop only acts once sharing is
        // under way.
        Box(
            Modifier
                .clip(RoundedCornerShape(50))
                .background(Color.White)
                .clickable { if (!CallManager.shareStarting) CallManager.stopScreenShare() }
                .padding(horizontal = dp2(14), vertical = dp2(6)),
        ) {
            Text("Stop", style = TernTheme.type.titleMedium, color = c.danger)
        }
    }
}
