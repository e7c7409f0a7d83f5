package com.prinoza.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView

internal class PinAction(
    private val spaceId: String,
    private val m: MessageView,
    private val channelId: String,
    private val ctx: Context,
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Requests the opposite of m.pinned in channelId, so one action both pins and unpins. The menu
     * closes whether or not the change was allowed.
     */
    override fun invoke() {
        // setPinned returns false when the pin was not allowed; tell the
        // user why nothing happened rather than closing the menu silently.
        if (!TernStore.setPinned(spaceId, m.id, !m.pinned, channelId)) {
            Toast
                .makeText(ctx, "Only admins and moderators can pin.", Toast.LENGTH_SHORT)
                .show()
        }
        menu.value = false
    }
}
