/*
 * Hides a message in the fixed space by passing its id to TernStore.hide.
 */
package com.prinoza.ui

import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class HideHandler(private val spaceId: String) : Function1<MessageView, Unit> {
    override fun invoke(message: MessageView) {
        TernStore.hide(spaceId, message.id)
    }
}
