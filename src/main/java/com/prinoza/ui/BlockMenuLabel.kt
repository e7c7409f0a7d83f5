/*
 * Composable label typed to take a RowScope, so it fits row-scoped content slots; it shows "Block"
 * in the danger color.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

internal class BlockMenuLabel(private val colors: TernColors) : @Composable
(androidx.compose.foundation.layout.RowScope) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.layout.RowScope) {
        Text("Block", color = colors.danger)
    }
}
