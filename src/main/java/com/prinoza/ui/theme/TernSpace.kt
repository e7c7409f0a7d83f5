/*
 * Spacing scale in dp (0, 4, 8, 12, 16, 24, 32, 48), with no s7, so s8 follows s6; gutter equals
 * s4 and touch equals s8.
 */
package com.prinoza.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object TernSpace {
    val s0: Dp = 0.dp
    val s1: Dp = 4.dp
    val s2: Dp = 8.dp
    val s3: Dp = 12.dp
    val s4: Dp = 16.dp
    val s5: Dp = 24.dp
    val s6: Dp = 32.dp
    val s8: Dp = 48.dp
    val gutter: Dp = 16.dp
    val touch: Dp = 48.dp
    /**
     * The identity QR image's side.
     */
    val qr: Dp = 240.dp
}
