package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors

/** "Revoke all" reads in the danger colour. */
@Composable
internal fun RowScope.RevokeAllButtonContent(c: TernColors) {
  // The label and colour are fixed and never depend on a verb.
  Text("Revoke all", color = c.danger)
}
