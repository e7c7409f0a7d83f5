/*
 * Returns the fixed header item for the receipt list: one small label in the theme's accent
 * colour.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal fun ReceiptsHeaderItem(
    c: TernColors,
): @Composable LazyItemScope.() -> Unit = {
    Text(
        "Receipts on this phone",
        color = c.accent,
        style = TernTheme.type.labelSmall,
    )
}
