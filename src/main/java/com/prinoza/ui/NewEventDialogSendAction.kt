/*
 * Send callback for the event dialog: it dismisses the dialog when onSend accepts the body,
 * otherwise it writes a retry message into the error state.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class NewEventDialogSendAction(
    private val body: String?,
    private val onSend: (body: String) -> Boolean,
    private val onDismiss: () -> Unit,
    private val err: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // A null body never reaches onSend and gets the same error as a refused send.
        if (body != null && onSend(body)) {
            onDismiss()
        } else {
            err.value = "The event could not be sent. Try again."
        }
    }
}
