/*
 * Composable label showing the word Photo in the theme's text colour.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class ChatScreenPhotoLabel(private val c: com.prinoza.ui.theme.TernColors) {
    @Composable
    operator fun invoke() {
        Text("Photo", color = c.text)
    }
}
