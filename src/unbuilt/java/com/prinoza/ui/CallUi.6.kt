package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import com.prinoza.CallManager
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import kotlinx.coroutines.delay
import uniffi.tern_mobile.CallPhase

@Composable
fun ActiveCallBanner() {
    val colors = TernTheme.colors
    // Shown only while no call session is running on this device, and
    // only when there is an ongoing call to rejoin.
    if (CallManager.phase != CallPhase.IDLE) return
    // Only the first ongoing call is shown. With none, nothing is drawn.
    val call = CallManager.ongoing.firstOrNull() ?: return
    // An unknown room or an empty name falls back to the plain "Active call" label.
    val spaceName = TernStore.rooms.value
        .firstOrNull { it.id == call.spaceId }
        ?.name
        ?.takeIf { it.isNotEmpty() }
    // Ticks once a second to refresh the elapsed mm:ss.
    val now = remember { mutableStateOf(System.currentTimeMillis()) }
    // Keyed on callId so the ticker restarts when a different call comes first. It is cancelled
    // whenever the early returns drop the banner from composition.
    LaunchedEffect(call.callId) {
        while (true) {
            now.value = System.currentTimeMillis()
            delay(1000)
        }
    }
    // Clamped at zero so a start time ahead of the local clock never shows a negative time. For
    // example, 125000 ms elapsed gives 125 s, shown as "2:05". Minutes are not capped, so 3725 s
    // shows as "62:05".
    val elapsed = ((now.value - call.sinceMs) / 1000).coerceAtLeast(0)
    val mm = elapsed / 60
    val ss = elapsed % 60
    val duration = "%d:%02d".format(mm, ss)
    val who = if (spaceName != null) "Active call · $spaceName" else "Active call"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.trust)
            .clickable { CallManager.rejoin(call.spaceId) }
            .padding(horizontal = TernSpace.s3, vertical = TernSpace.s2),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(if (call.video) "🎥" else "📞", style = TernTheme.type.bodyLarge)
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "$who · $duration",
                style = TernTheme.type.titleMedium,
                color = Color.White,
            )
            Text(
                call.participants.joinToString(", "),
                style = TernTheme.type.bodyMedium,
                color = Color.White.copy(alpha = 0.9f),
                maxLines = 1,
            )
        }
        // The pill has no click handler of its own. Taps anywhere on the row rejoin.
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
