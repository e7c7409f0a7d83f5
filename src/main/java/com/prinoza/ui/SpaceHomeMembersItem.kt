/*
 * Draws the members tile of the space home grid: the member count, then either who is around now
 * or a fallback hint, with a tap setting the caller's showMembers flag to true.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.SpaceHome

@Composable
internal fun LazyGridItemScope.SpaceHomeMembersItem(showMembers: MutableState<Boolean>, colors: TernColors, home: SpaceHome) {
    // Remembered without keys, so the lambda stays stable across recompositions and keeps the
    // showMembers captured on first composition.
    val openMembers = remember { { showMembers.value = true } }
    HomeTile(onClick = openMembers) {
        Text("👥 Members", color = colors.accent, style = TernTheme.type.labelSmall)
        Text("${home.memberCount} people", color = colors.text, style = TernTheme.type.bodyMedium)
        // Entries are joined with commas, so ["A", "B"] shows "A, B around now"; an empty list
        // shows the static hint, and maxLines = 1 keeps long lists to one line.
        val aroundNowText =
            if (home.aroundNow.isEmpty()) "Roles, devices, keys"
            else home.aroundNow.joinToString(", ") + " around now"
        Text(
            aroundNowText,
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
            maxLines = 1,
        )
    }
}
