/*
 * A composable label that follows the message's starred flag: "Remove from Saved" when starred,
 * otherwise "Save on this phone".
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.MessageView

internal class SaveToggleText(
    private val message: MessageView
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            if (message.starred) "Remove from Saved" else "Save on this phone"
        )
    }
}
