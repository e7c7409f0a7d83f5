package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import com.prinoza.CallManager
import com.prinoza.ui.theme.TernTheme

/** One grid cell: its tile, a border when pinned, link-quality bars and the speaker menu. */
@Composable
private fun CellTile(cell: GridCell, modifier: Modifier = Modifier, compact: Boolean = false) {
    val c = TernTheme.colors
    var menu by remember { mutableStateOf(false) }
    val them = cell as? GridCell.Them
    // Menu actions only apply to a remote speaker.
    val menuDevice = them?.p?.device?.takeIf { it.isNotEmpty() }
    val isScreen = cell is GridCell.Screen
    // A screen cell is viewed by its own key, a speaker by their device.
    val viewKey = if (isScreen) cell.key else menuDevice
    val pinned = CallManager.pinnedKey == cell.key
    val borderMod =
        if (pinned) Modifier.border(dp2(2), Color.White.copy(alpha = 0.9f), RoundedCornerShape(dp2(12))) else Modifier
    // Double-tap toggles the view's fit, long-press opens the speaker menu, tap unpins a pinned cell.
    Box(
        modifier = modifier.then(borderMod).pointerInput(cell.key) {
            // The detector restarts only when cell.key changes.
            detectTapGestures(
                onDoubleTap = { if (viewKey != null) CallManager.toggleFit(viewKey, isScreen) },
                onLongPress = { if (menuDevice != null) menu = true },
                onTap = { if (pinned) CallManager.togglePin(cell.key) },
            )
        },
    ) {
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
                // Bars grow by 3 dp each, giving heights 5, 8 and 11 dp.
                repeat(3) { i ->
                    Box(
                        Modifier.width(dp2(3)).height(dp2(5 + i * 3)).background(
                            when {
                                // Bar i is lit when i < q. For q = 1 only the first bar is lit, in
                                // the warn color; for q >= 2 the lit bars use the trust color; q
                                // <= 0 dims all three.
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
        if (menu && them != null && menuDevice != null) {
            val muted = CallManager.locallyMuted.contains(menuDevice)
            // The menu is composed only while `menu` is set, so it is always expanded here;
            // dismissing clears the flag.
            DropdownMenu(expanded = true, onDismissRequest = { menu = false }) {
                DropdownMenuItem(
                    text = { Text(if (them.p.cam) "Turn off camera" else "Request camera on") },
                    onClick = { menu = false },
                )
                DropdownMenuItem(
                    text = { Text(if (muted) "Unmute (for me)" else "Mute (for me)") },
                    onClick = { CallManager.setLocallyMuted(menuDevice, !muted); menu = false },
                )
                DropdownMenuItem(
                    text = { Text(if (pinned) "Unpin" else "Pin (full screen)") },
                    onClick = { CallManager.togglePin(cell.key); menu = false },
                )
            }
        }
    }
}
