/*
 * Shows a muted small-print hint naming the agent permission to set to Confirm so the assistant
 * may post the digest; DigestListContent adds it only when canPost is false.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class DigestNoticeItem(
    private val colors: TernColors,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = "To let the assistant post this into the room, set “Weekly household digest” to Confirm in What my agents can do.",
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
        )
    }

}
