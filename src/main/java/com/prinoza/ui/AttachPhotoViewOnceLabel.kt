package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

/**
 * A stateless label for the picture attach-menu's View-once Photo row — text only; the
 * composed clickable owns the tap.
 */
internal class AttachPhotoViewOnceLabel(
    /** The picker's palette, read for the label's colour. */
    private val colors: TernColors,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Text only, with no click handling, so taps reach the enclosing clickable row. Colour
        // follows the palette.
        Text("Photo (view once)", color = colors.text)
    }
}
