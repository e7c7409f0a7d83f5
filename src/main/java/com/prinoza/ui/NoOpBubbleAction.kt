/*
 * Singleton callback accepting a message and a string; both are ignored.
 */
package com.prinoza.ui

import uniffi.tern_mobile.MessageView

internal object NoOpBubbleAction : (MessageView, String) -> Unit {
    override fun invoke(
        view: MessageView,
        value: String,
    ) {
    }
}
