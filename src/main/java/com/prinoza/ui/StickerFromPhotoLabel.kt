/*
 * Composable label for making a sticker from a photo, in the theme text colour.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class StickerFromPhotoLabel(private val c: com.prinoza.ui.theme.TernColors) {
    @Composable
    operator fun invoke() {
        Text("Make a sticker from a photo", color = c.text)
    }
}
