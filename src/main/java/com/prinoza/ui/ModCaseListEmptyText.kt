/*
 * Renders the scope's empty message as a lazy-list entry, drawn as muted body text inset by the
 * gutter spacing.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

private class ModCaseListEmptyText(
    private val scope: ModScope,
    private val colors: TernColors,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            scope.empty,
            modifier = Modifier.padding(TernSpace.gutter),
            color = colors.textMuted,
            style = TernTheme.type.bodyMedium,
        )
    }
}
