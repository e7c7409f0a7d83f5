/*
 * Draws the send arrow, tinted by whether the shared draft currently has any non-whitespace text.
 */
package com.prinoza.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.prinoza.ui.theme.TernColors

internal class SendIcon(
    private val colors: TernColors,
    private val draft: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading draft.value here causes recomposition as the draft changes; whitespace-only text
        // such as "  " counts as blank and gets the muted tint.
        val blank = draft.value.isBlank()
        Icon(
            Icons.AutoMirrored.Filled.Send,
            contentDescription = null,
            tint = if (blank) colors.textMuted else colors.accent,
        )
    }
}
