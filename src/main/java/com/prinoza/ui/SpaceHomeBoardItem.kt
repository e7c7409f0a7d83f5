/*
 * Draws the household-board tile of the space home grid with three fixed lines of text; tapping it
 * sets the caller-owned showBoard flag to true.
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
internal fun LazyGridItemScope.SpaceHomeBoardItem(showBoard: MutableState<Boolean>, colors: TernColors) {
    // Remembered without keys, so every recomposition hands HomeTile the same lambda, which keeps
    // the showBoard captured on first composition; nothing here sets it back to false.
    val openBoard = remember { { showBoard.value = true } }
    HomeTile(onClick = openBoard) {
        Text("🗂️ Household board", color = colors.accent, style = TernTheme.type.labelSmall)
        Text("Tasks, trip, shopping, subscriptions", color = colors.text, style = TernTheme.type.bodyMedium)
        Text("Suggested from your chat; you confirm", color = colors.textMuted, style = TernTheme.type.labelSmall)
    }
}
