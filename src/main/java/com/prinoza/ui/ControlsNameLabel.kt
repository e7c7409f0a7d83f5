/*
 * Composable that shows the name as plain Text, callable only inside a Row's content.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.controlsNameLabel(name: String) {
    Text(name)
}
