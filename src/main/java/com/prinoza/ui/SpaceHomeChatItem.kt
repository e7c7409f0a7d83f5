/*
 * Renders the chat entry of the space home grid as a title plus a one-line subtitle, reading only
 * the first channel of the SpaceHome.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.SpaceHome

@Composable
internal fun LazyGridItemScope.SpaceHomeChatItem(home: SpaceHome, colors: TernColors) {
    // With no channels this is null, unread falls back to 0u and the subtitle becomes "Say
    // something".
    val general = home.channels.firstOrNull()
    Text("💬 Chat", color = colors.text, style = TernTheme.type.titleMedium)
    val unread = general?.unread ?: 0u
    // Unread beats preview: unread 3 gives "3 waiting for you"; unread 0 with a null or empty
    // preview gives "Say something".
    val subtitle =
        when {
            unread > 0u -> "$unread waiting for you"
            else -> general?.preview?.takeIf { it.isNotEmpty() } ?: "Say something"
        }
    Text(
        subtitle,
        color = colors.textMuted,
        style = TernTheme.type.labelSmall,
        maxLines = 1,
    )
}
