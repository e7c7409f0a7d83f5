/*
 * Corner radii in dp; pill is so large that rounded shapes clamp it to fully round ends.
 */
package com.prinoza.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object TernRadius {
    val sm: Dp = 8.dp
    val md: Dp = 12.dp
    val lg: Dp = 20.dp
    val pill: Dp = 999.dp
}
