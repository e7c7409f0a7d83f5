package com.prinoza.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

/**
 * The app's type scale: material3's defaults. TernTheme.type and MaterialTheme read it.
 */
val ternTypography: Typography = Typography()

/**
 * Short names for the styles the call screens use; each points at an entry of ternTypography.
 */
object TernType {
    val h1: TextStyle = ternTypography.headlineSmall
    val h2: TextStyle = ternTypography.titleLarge
    val label: TextStyle = ternTypography.labelLarge
    val tiny: TextStyle = ternTypography.labelSmall
}
