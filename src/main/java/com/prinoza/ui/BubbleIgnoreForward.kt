/*
 * A message callback that leaves the message and all state untouched.
 */
package com.prinoza.ui

import uniffi.tern_mobile.MessageView

internal class BubbleIgnoreForward : (MessageView) -> Unit {
    override fun invoke(message: MessageView) {
    }
}
