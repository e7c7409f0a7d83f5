/*
 * Draws the moderation tile, whose middle line is picked by priority over queue size, the viewer's
 * role and the aboutMe count, while its subtitle depends on role alone; a tap sets showModeration
 * to true.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.MemberRole

@Composable
internal fun LazyGridItemScope.SpaceHomeModerationItem(
    showModeration: MutableState<Boolean>,
    colors: TernColors,
    queueWaiting: Int,
    myRole: MemberRole,
    aboutMe: Int,
) {
    // Remembered without keys, so the lambda keeps the showModeration captured on first
    // composition.
    val openModeration = remember { { showModeration.value = true } }
    HomeTile(onClick = openModeration) {
        Text("🚩 Moderation", color = colors.accent, style = TernTheme.type.labelSmall)
        Text(
            when {
                queueWaiting > 0 -> "$queueWaiting waiting for a decision"
                myRole != MemberRole.MEMBER -> "Queue is empty"
                aboutMe > 0 -> "$aboutMe about you"
                else -> "Nothing about you"
            },
            color = colors.text,
            style = TernTheme.type.bodyMedium,
        )
        // Any role other than MEMBER gets the queue-oriented subtitle.
        val subtitle =
            if (myRole != MemberRole.MEMBER) "Queue, records, transparency log"
            else "Reasons and appeals"
        Text(
            subtitle,
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
            maxLines = 1,
        )
    }
}
