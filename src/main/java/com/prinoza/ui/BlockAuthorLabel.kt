/*
 * Composable that takes no parameters and shows "Block " followed by the message's author, in the
 * theme's danger color.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.MessageView

/** The menu label naming who gets blocked. */
internal class BlockAuthorLabel(
    private val m: MessageView,
    private val colors: TernColors,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("Block " + m.author, color = colors.danger)
    }
}
