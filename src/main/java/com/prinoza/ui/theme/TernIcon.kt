/*
 * Icon sizes in dp, from sm (16) to lg (32), plus two sizes for calls.
 */
package com.prinoza.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object TernIcon {
    val sm: Dp = 16.dp
    val md: Dp = 24.dp
    val lg: Dp = 32.dp
    val call: Dp = 28.dp
    val callButton: Dp = 64.dp
}
