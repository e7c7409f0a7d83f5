/*
 * Deletes message m from the channel in the space via TernStore, then closes the action menu by
 * setting its flag false.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class DeleteAction(
    private val spaceId: String,
    private val m: MessageView,
    private val channelId: String,
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        TernStore.delete(spaceId, m.id, channelId)
        menu.value = false
    }
}
