/*
 * Renders one lazy-list entry: an Agents text button with a short muted note about board sharing
 * below it. Pressing the button sets the caller's showAgents state to true through
 * ShowAgentsAction, and this item never sets it back to false.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class AgentsHintItem(
    private val colors: TernColors,
    private val showAgents: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // The click handler is created once and kept across recompositions.
        val onClick = remember { ShowAgentsAction(showAgents) }
        TextButton(onClick = onClick) {
            Text("Agents")
        }
        // The note uses the palette's muted colour and the theme's labelSmall style, the same as
        // ItemTextMuted.
        Text(
            text = "The board is shared with everyone in the room and syncs like a message. Done-marks and removals sync too.",
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
        )
    }
}
