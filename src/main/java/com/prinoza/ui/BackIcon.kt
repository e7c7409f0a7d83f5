package com.prinoza.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

/**
 * Composable lambda object for a back-arrow slot. The "Back" text is what screen readers announce,
 * and the auto-mirrored arrow flips in right-to-left layouts.
 */
internal class BackIcon(private val colors: TernColors): @Composable () -> Unit {
            @Composable override fun invoke() {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = colors.text)
            }
        }
