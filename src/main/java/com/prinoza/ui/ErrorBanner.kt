package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/**
 * The last step's error at the top of a screen's list (agents, purchases, the household board):
 * the message as given, in the danger colour on a faint danger tint.
 */
@Composable
fun ErrorBanner(colors: TernColors, message: String) {
    Text(
        message,
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.danger.copy(alpha = 0.12f), RoundedCornerShape(TernRadius.sm))
            .padding(TernSpace.s3),
        color = colors.danger,
        style = TernTheme.type.bodyMedium,
    )
}
