/*
 * Press handler for voice notes: without RECORD_AUDIO permission a press only requests it; with
 * it, recording starts, the handler suspends until the press ends, and then the recording is
 * finished.
 */
package com.prinoza.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

/** Records a voice note for as long as the press lasts. */
internal class ChatScreenVoiceGesture(
    private val ctx: Context,
    private val voiceAsk: ManagedActivityResultLauncher<String, Boolean>
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, it: Offset) {
        if (ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            voiceAsk.launch(Manifest.permission.RECORD_AUDIO)
        } else {
            VoiceNote.start(ctx)
            // The boolean result is ignored, so finish also runs when the press is cancelled
            // rather than released.
            scope.tryAwaitRelease()
            VoiceNote.finish()
        }
    }
}
