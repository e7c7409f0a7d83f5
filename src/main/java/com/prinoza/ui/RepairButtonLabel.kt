/*
 * Draws the fixed "Repair" text in the theme's accent colour inside a row scope.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

@Composable
internal fun RowScope.RepairButtonLabel(c: TernColors) {
    Text("Repair", color = c.accent)
}
