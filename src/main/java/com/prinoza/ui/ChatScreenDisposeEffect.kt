package com.prinoza.ui

/** Leaving the room throws away a half-made voice note. */
object ChatScreenDisposeEffect : (androidx.compose.runtime.DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult {
    override fun invoke(scope: androidx.compose.runtime.DisposableEffectScope): androidx.compose.runtime.DisposableEffectResult = object : androidx.compose.runtime.DisposableEffectResult {
    // The discard runs only on dispose; starting the effect does nothing.
    override fun dispose() { VoiceNote.discard() }
}
}
