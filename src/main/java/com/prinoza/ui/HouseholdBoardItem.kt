/*
 * Returns the header row for one board kind as a lazy list item lambda: an icon and title, then an
 * add button.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.BoardKind

@Composable
internal fun HouseholdBoardItem(
    kind: BoardKind, title: String, colors: TernColors,
    adding: MutableState<BoardKind?>, draft: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A weight of 1 lets the label take the remaining width, which pushes the button to the
        // end of the row.
        Text("${boardIcon(kind)} $title", modifier = Modifier.weight(1f), color = colors.accent, style = TernTheme.type.labelSmall)
        // Clicking marks this kind as the one being added and clears the draft. The click handler
        // is remembered per kind.
        TextButton(onClick = remember(kind) { { adding.value = kind; draft.value = "" } }) { Text("+ Add") }
    }
}
