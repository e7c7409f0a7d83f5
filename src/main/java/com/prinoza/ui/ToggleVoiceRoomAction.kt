/*
 * Returns a click handler that calls VoiceRooms.leave when joined, otherwise VoiceRooms.join.
 */
package com.prinoza.ui

import com.prinoza.VoiceRooms
import uniffi.tern_mobile.VoiceRoomView

internal fun ToggleVoiceRoomAction(joined: Boolean, spaceId: String, view: VoiceRoomView): () -> Unit = {
    if (joined) VoiceRooms.leave() else VoiceRooms.join(spaceId, view)
}
