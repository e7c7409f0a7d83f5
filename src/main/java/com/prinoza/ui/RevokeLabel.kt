/*
 * Fixed "Revoke" label in the theme's danger color, usable only inside a Row because it extends
 * RowScope.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

@Composable
private fun RowScope.RevokeLabel(colors: TernColors) = Text("Revoke", color = colors.danger)
