/*
 * Composable label showing the fixed text "Poll" in the text color of the supplied TernColors.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors

internal class ChatScreenPollLabel(
    private val c: TernColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "Poll", color = c.text)
    }
}
