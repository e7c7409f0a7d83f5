/*
 * Draws the fixed header text in the palette's accent colour and small label style; as a
 * LazyItemScope extension it is only callable inside a lazy list item.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class CapabilitiesHeader(private val c: TernColors) {
  @Composable
  operator fun LazyItemScope.invoke() {
    Text("Capabilities in this space", style = TernTheme.type.labelSmall, color = c.accent)
  }
}
