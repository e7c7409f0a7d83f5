/*
 * Grid item content showing the caption "Frequently used on this phone" in muted color and the
 * theme's small label style. The grid item receiver is unused.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class FrequentLabel(private val colors: TernColors) : @Composable (LazyGridItemScope) -> Unit {
  @Composable
  override fun invoke(receiver: LazyGridItemScope) {
    Text(
      text = "Frequently used on this phone",
      color = colors.textMuted,
      style = TernTheme.type.labelSmall
    )
  }
}
