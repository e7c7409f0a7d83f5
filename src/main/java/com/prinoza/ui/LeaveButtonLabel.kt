/*
 * Draws the leave button's fixed "Leave" text in the theme's danger colour inside a row.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

/** Label of the leave button. */
@Composable
internal fun RowScope.LeaveButtonLabel(c: TernColors) {
    Text("Leave", color = c.danger)
}
