package com.prinoza.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object TernTheme {
    /**
     * Reads a composition local, so it only works inside composition. The type value, by contrast,
     * is fixed.
     */
    val colors: TernColors @Composable @ReadOnlyComposable get() = LocalTernColors.current
    val type: Typography = ternTypography
}
