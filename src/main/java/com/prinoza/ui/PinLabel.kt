/*
 * Composable label showing "Unpin for everyone" when m is already pinned, otherwise "Pin for
 * everyone".
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.MessageView

internal class PinLabel(private val m: MessageView) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(if (m.pinned) "Unpin for everyone" else "Pin for everyone")
    }
}
