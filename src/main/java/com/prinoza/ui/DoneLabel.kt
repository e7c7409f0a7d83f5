/*
 * Row content that shows the fixed text "Done" in the theme's accent color; the row receiver is
 * unused.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

internal class DoneLabel(private val colors: TernColors) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(receiver: RowScope) {
    Text("Done", color = colors.accent)
  }
}
