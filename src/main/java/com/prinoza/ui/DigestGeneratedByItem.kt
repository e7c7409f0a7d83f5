/*
 * Renders the digest's generatedBy text as a small muted caption, packaged as a lazy-list item
 * lambda so DigestListContent can place it after the sections.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.WeeklyDigest

internal class DigestGeneratedByItem(
    private val digest: WeeklyDigest,
    private val colors: TernColors,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The 8 dp top padding keeps the caption apart from whatever list row comes before it.
        Text(
            text = digest.generatedBy,
            modifier = Modifier.padding(top = 8.dp),
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
        )
    }

}
