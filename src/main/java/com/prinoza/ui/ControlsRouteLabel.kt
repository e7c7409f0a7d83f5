/*
 * Composable label that adds a check mark when r equals route; for example, label "Speaker" with a
 * match shows "✓ Speaker".
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.AudioRoute

@Composable
internal fun RowScope.controlsRouteLabel(r: AudioRoute, route: AudioRoute, label: String) {
    Text("${if (r == route) "✓ " else ""}$label")
}
