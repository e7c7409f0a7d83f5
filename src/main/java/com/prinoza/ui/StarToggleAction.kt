/*
 * Flips the message's starred flag through TernStore and then closes the menu. For example, a
 * starred message is sent false. The flag is read from the message held by this action.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class StarToggleAction(
    private val spaceId: String,
    private val message: MessageView,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        TernStore.setStarred(spaceId, message.id, !message.starred)
        menu.value = false
    }
}
