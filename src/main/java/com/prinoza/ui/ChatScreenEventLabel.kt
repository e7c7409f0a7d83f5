/*
 * Composable label that shows the fixed text "Event" in the text color of the supplied TernColors.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors

internal class ChatScreenEventLabel(
    private val c: TernColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "Event", color = c.text)
    }
}
