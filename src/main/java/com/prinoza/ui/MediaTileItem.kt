/*
 * Draws the Home media tile with a header, the room's photo, video and voice-note counts, and a
 * caption. A tap sets the shared showMedia flag to true.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.SpaceHome

// The Media tile on Home: a tap opens the room's media view.
@Composable
internal fun LazyGridItemScope.MediaTileItem(home: SpaceHome, c: TernColors, showMedia: MutableState<Boolean>) {
    // The click lambda is remembered, so HomeTile gets the same instance on each recomposition.
    HomeTile(onClick = remember { { showMedia.value = true } }) {
        MediaTileBody(home, c)
    }
}

// Photo, video and voice-note counts shared in the room.
@Composable
private fun MediaTileBody(home: SpaceHome, c: TernColors) {
    Text("🖼 Media", color = c.accent, style = com.prinoza.ui.theme.TernTheme.type.labelSmall)
    // Counts are shown as given, so 3 photos, 0 videos and 1 voice note read "📷 3  🎦 0  🎤 1".
    Text(
        "📷 ${home.photoCount}  🎦 ${home.videoCount}  🎤 ${home.voiceNoteCount}",
        color = c.text,
        style = com.prinoza.ui.theme.TernTheme.type.bodyMedium,
    )
    Text(
        "Shared in this room",
        color = c.textMuted,
        style = com.prinoza.ui.theme.TernTheme.type.labelSmall,
    )
}
