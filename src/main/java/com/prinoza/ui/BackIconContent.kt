/*
 * Draws the back arrow as a composable lambda, tinted with the text colour and labelled "Back" for
 * accessibility services.
 */
package com.prinoza.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

internal class BackIconContent(
    private val colors: TernColors,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The auto-mirrored vector flips horizontally in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = colors.text,
        )
    }

}
