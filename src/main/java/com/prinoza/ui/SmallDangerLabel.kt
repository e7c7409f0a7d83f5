/*
 * Small danger-colored label text that uses the theme's labelSmall style.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

/**
 * Its receiver is LazyItemScope, so callers must be inside a lazy list item.
 */
@Composable
private fun LazyItemScope.SmallDangerLabel(
    text: String,
    colors: TernColors,
) = Text(
    text,
    style = TernTheme.type.labelSmall,
    color = colors.danger,
)
