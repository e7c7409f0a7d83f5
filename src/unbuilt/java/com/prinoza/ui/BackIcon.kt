package com.prinoza.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

/**
 * The "Back" text is what screen readers announce, and the auto-mirrored arrow flips in
 * right-to-left layouts.
 */
@Composable
private fun BackIcon(colors: TernColors) =
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = colors.text,
    )
