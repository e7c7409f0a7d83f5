/*
 * Adds one small-label Text row per line to a lazy list, so rows are composed only when scrolled
 * into view.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import com.prinoza.ui.theme.TernTheme

class LinesItems(private val lines: List<String>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(lines.size) { Text(lines[it], style = TernTheme.type.labelSmall) }
    }
}
