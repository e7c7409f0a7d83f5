/*
 * Named colour roles for one palette; TernTheme holds a light and a dark instance and maps them
 * onto the Material colour scheme.
 */
package com.prinoza.ui.theme

import androidx.compose.ui.graphics.Color

data class TernColors(
    val accent: Color,
    val onAccent: Color,
    val bg: Color,
    val surface: Color,
    val surfaceAccent: Color,
    val text: Color,
    val textMuted: Color,
    val border: Color,
    val trust: Color,
    val warn: Color,
    val danger: Color,
    val aiBadge: Color,
)
