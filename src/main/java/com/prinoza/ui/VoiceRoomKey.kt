/*
 * Maps a voice room view to the string "vr-" followed by its id.
 */
package com.prinoza.ui

import uniffi.tern_mobile.VoiceRoomView

private val VoiceRoomKey: (VoiceRoomView) -> Any = { "vr-${it.id}" }
