/*
 * Composable label that shows the fixed text "Take a photo" in the text color of the supplied
 * TernColors.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors

internal class ChatScreenTakePhotoLabel(
    private val c: TernColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "Take a photo", color = c.text)
    }
}
