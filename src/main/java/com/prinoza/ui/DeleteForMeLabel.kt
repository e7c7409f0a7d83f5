/*
 * Composable label for a RowScope content slot that shows "Delete for me" in the danger color from
 * the supplied TernColors.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

internal class DeleteForMeLabel(private val colors: TernColors) : @Composable
(androidx.compose.foundation.layout.RowScope) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.layout.RowScope) {
        Text("Delete for me", color = colors.danger)
    }
}
