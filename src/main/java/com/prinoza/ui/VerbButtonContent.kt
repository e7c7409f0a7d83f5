package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors

/** The verb button's colour is the danger colour for revoke, accent otherwise. */
@Composable
internal fun RowScope.VerbButtonContent(verb: String, which: String, c: TernColors) {
  // Only exactly "revoke" gets the danger colour; any other verb uses accent.
  Text(verb, color = if (which == "revoke") c.danger else c.accent)
}
