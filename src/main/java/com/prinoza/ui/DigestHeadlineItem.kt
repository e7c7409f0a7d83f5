/*
 * Shows the digest headline in body style; DigestListContent adds it unconditionally as the list's
 * first row, above every section.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.WeeklyDigest

internal class DigestHeadlineItem(
    private val digest: WeeklyDigest,
    private val colors: TernColors,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Uses the primary text colour, unlike the muted captions further down.
        Text(text = digest.headline, color = colors.text, style = TernTheme.type.bodyMedium)
    }

}
