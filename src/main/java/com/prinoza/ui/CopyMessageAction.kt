/*
 * Copies the message body to the system clipboard as plain text labelled "Tern", then closes the
 * menu.
 */
package com.prinoza.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class CopyMessageAction(
    private val context: Context,
    private val message: MessageView,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val cm = context.getSystemService(ClipboardManager::class.java)
        // If no clipboard service is returned, the copy is skipped, but the menu still closes.
        cm?.setPrimaryClip(ClipData.newPlainText("Tern", message.body))
        menu.value = false
    }
}
