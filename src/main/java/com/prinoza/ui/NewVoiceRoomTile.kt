/*
 * Draws a home-grid tile inviting the user to create a voice room; tapping it sets the shared
 * showNewVoiceRoom flag to true for whoever observes that state.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

@Composable
private fun LazyGridItemScope.NewVoiceRoomTile(
    showNewVoiceRoom: MutableState<Boolean>,
    colors: TernColors,
) {
    // The click lambda is remembered, so the same instance is reused across recompositions.
    HomeTile(onClick = remember { { showNewVoiceRoom.value = true } }) {
        Text("＋ Voice room", color = colors.accent, style = TernTheme.type.titleMedium)
        Text(
            "A place to hop into — nobody's phone rings",
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
            maxLines = 2,
        )
    }
}
