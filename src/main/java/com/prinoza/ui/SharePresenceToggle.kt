/*
 * A callable that writes the chosen value to the Compose state first, then to
 * RoomStore.sharePresence.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.RoomStore

internal class SharePresenceToggle(
    private val sharePresence: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(present: Boolean) {
        sharePresence.value = present
        RoomStore.sharePresence = present
    }
}
