/*
 * Blocks the target message's author in the given space via TernStore, then resets the shared
 * pending-block state to null.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class BubbleBlockAction(
    private val spaceId: String,
    private val target: MessageView,
    private val blocking: MutableState<MessageView?>,
) : () -> Unit {
    override fun invoke() {
        TernStore.block(spaceId, target.author)
        blocking.value = null
    }
}
