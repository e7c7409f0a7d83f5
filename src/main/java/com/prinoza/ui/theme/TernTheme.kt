package com.prinoza.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object TernTheme {
    /**
     * Reads a composition local, so it only works inside composition. The type value, by contrast,
     * is fixed.
     */
    val colors: TernColors @Composable @ReadOnlyComposable get() = LocalTernColors.current
    val type: Typography = ternTypography
}

/**
 * The palette TernTheme.colors reads. Outside a TernTheme it falls back to the light palette.
 */
val LocalTernColors = staticCompositionLocalOf { ternLightColors }

/**
 * Follows the system's dark setting: provides the matching palette and a material theme built
 * from it, so material components and TernTheme.colors agree.
 */
@Composable
fun TernTheme(content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme()
    val c = if (dark) ternDarkColors else ternLightColors
    val scheme = (if (dark) darkColorScheme() else lightColorScheme()).copy(
        primary = c.accent,
        onPrimary = c.onAccent,
        primaryContainer = c.surfaceAccent,
        onPrimaryContainer = c.text,
        secondary = c.accent,
        onSecondary = c.onAccent,
        background = c.bg,
        onBackground = c.text,
        surface = c.surface,
        onSurface = c.text,
        surfaceVariant = c.surface,
        onSurfaceVariant = c.textMuted,
        outline = c.border,
        outlineVariant = c.border,
        error = c.danger,
        onError = c.onAccent,
    )
    CompositionLocalProvider(LocalTernColors provides c) {
        MaterialTheme(colorScheme = scheme, typography = ternTypography, content = content)
    }
}

/**
 * Accent, trust, warn, danger and the AI badge differ in hue; text and textMuted stay readable
 * on both bg and surface, and onAccent on accent and danger. The light bg is the window's
 * tern_bg.
 */
internal val ternLightColors = TernColors(
    accent = Color(0xFF1A62D6),
    onAccent = Color(0xFFFFFFFF),
    bg = Color(0xFFF7F8FA),
    surface = Color(0xFFFFFFFF),
    surfaceAccent = Color(0xFFE2E9FB),
    text = Color(0xFF16181D),
    textMuted = Color(0xFF5B616C),
    border = Color(0xFFD8DBE0),
    trust = Color(0xFF1E7A48),
    warn = Color(0xFF955F00),
    danger = Color(0xFFC62828),
    aiBadge = Color(0xFF7A4CC2),
)

internal val ternDarkColors = TernColors(
    accent = Color(0xFF8CA9FF),
    onAccent = Color(0xFF0B1A3D),
    bg = Color(0xFF111317),
    surface = Color(0xFF1B1E24),
    surfaceAccent = Color(0xFF24304F),
    text = Color(0xFFECEEF2),
    textMuted = Color(0xFFA3A9B4),
    border = Color(0xFF31353D),
    trust = Color(0xFF5CC98A),
    warn = Color(0xFFF0B64A),
    danger = Color(0xFFFF7B72),
    aiBadge = Color(0xFFB79CFF),
)
