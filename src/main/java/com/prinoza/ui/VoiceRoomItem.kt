package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.prinoza.VoiceRooms
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.VoiceRoomView

// A voice room rendered as a tile on Home: shown live while joined, and a tap joins or
// leaves the room.
@Composable
internal fun LazyGridItemScope.VoiceRoomTile(
    voice: VoiceRoomView,
    c: TernColors,
    spaceId: String,
) {
    // Read from VoiceRooms on each composition, so the live look and content follow its state
    // rather than a local copy.
    val joined = VoiceRooms.isJoined(voice.id)
    HomeTile(onClick = ToggleVoiceRoomAction(joined, spaceId, voice), accent = joined) {
        VoiceRoomDetails(voice, c, joined)
    }
}
