/*
 * Renders a voice room's name and a status line chosen by whether the user is in it and who
 * occupies it.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.VoiceRoomView

@Composable
internal fun VoiceRoomDetails(
    view: VoiceRoomView,
    colors: TernColors,
    joined: Boolean,
) {
    Text("🎙️ ${view.name}", color = colors.text, style = TernTheme.type.titleMedium, maxLines = 1)
    val occupants = view.occupants
    // At most three occupants are named, the current user as "you"; five occupants give "5 inside
    // · " plus three names.
    val names = occupants.take(3).joinToString(", ") { if (it.isMe) "you" else it.name }
    Text(
        when {
            // Being joined takes priority over occupant details.
            joined -> "You're in — tap to leave"
            occupants.isEmpty() -> "Empty · hop in"
            else -> "${occupants.size} inside · $names"
        },
        color = colors.textMuted,
        style = TernTheme.type.labelSmall,
        maxLines = 2,
    )
}
