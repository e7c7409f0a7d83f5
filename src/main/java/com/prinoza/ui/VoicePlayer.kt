/*
 * Keeps at most one MediaPlayer alive and exposes the playing path and speed as Compose state for
 * the UI to observe. toggle always stops the current player before building a new one, and a
 * thrown error or playback completion both route back to stop, which releases the player and
 * clears playingPath.
 */
package com.prinoza.ui

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Single shared audio player — only one voice message plays at a time,
 *  and tapping the same one again stops it. */
object VoicePlayer {
    val playingPath = mutableStateOf<String?>(null)
    val speed = mutableStateOf(1f)      // 1× / 1.5× / 2×
    private var player: MediaPlayer? = null

    fun toggle(path: String) {
        if (playingPath.value == path) { stop(); return }  // tapped again → stop
        stop()
        runCatching {
            val p = MediaPlayer()
            player = p
            p.setDataSource(path)
            p.prepare()
            p.setOnCompletionListener { stop() }
            // Applied before start so a new clip begins at the speed already chosen.
            p.playbackParams = p.playbackParams.setSpeed(speed.value)
            p.start()
            playingPath.value = path
        }.onFailure { stop() }
    }

    fun cycleSpeed() {
        // Cycles 1 → 1.5 → 2 → 1; any other stored value falls back to 1.
        speed.value = when (speed.value) { 1f -> 1.5f; 1.5f -> 2f; else -> 1f }
        runCatching {
            player?.let { it.playbackParams = it.playbackParams.setSpeed(speed.value) }
        }
    }

    fun stop() {
        runCatching { player?.stop() }
        runCatching { player?.release() }
        player = null
        playingPath.value = null
    }
}
