/*
 * Hands message m to the edit callback first, then closes the action menu by setting its flag
 * false.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class EditAction(
    private val onEdit: (MessageView) -> Unit,
    private val m: MessageView,
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onEdit(m)
        menu.value = false
    }
}
