/*
 * Passes its message to the supplied make-sticker callback, then closes the menu; the callback
 * runs before the menu flag changes.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class MakeStickerAction(
    private val onMakeSticker: (MessageView) -> Unit,
    private val message: MessageView,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onMakeSticker(message)
        menu.value = false
    }
}
