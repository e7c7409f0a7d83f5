package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

/** A stateless label for the video attach-menu row — text only; the composed clickable owns
 * the tap. */
internal class AttachVideoLabel(
    /** The picker's palette, read for the label's colour. */
    private val colors: TernColors,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Label only, so the row's clickable handles taps. Colour tracks the palette's text
        // colour.
        Text("Video", color = colors.text)
    }
}
