/*
 * Records microphone audio to an AAC .m4a file in the app cache and holds it for review before it
 * is sent or discarded. All callers share one recorder, file and start time, and the observable
 * phase drives the UI. The expected order is start, then finish, then send or discard.
 */
package com.prinoza.ui

import android.content.Context
import android.media.MediaRecorder
import android.os.Build

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.prinoza.TernStore

import java.io.File

/** Single shared recorder for voice notes. */
object VoiceNote {
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L
    val phase = mutableStateOf<VoicePhase>(VoicePhase.Idle)

    fun start(ctx: Context) {
        // Ends any recorder still running and any playback, so only one recorder is held at a
        // time.
        stopQuietly()
        VoicePlayer.stop()
        val out = File(ctx.cacheDir, "tern-voice-${System.nanoTime()}.m4a")
        var made: MediaRecorder? = null
        try {
            // API 31 and later use the Context constructor, and older versions use the deprecated
            // no-argument one.
            val r = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(ctx) else {
                @Suppress("DEPRECATION") MediaRecorder()
            }
            made = r
            // MediaRecorder requires this order of source, format, encoder, output and prepare
            // before start; otherwise it throws IllegalStateException.
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioEncodingBitRate(64_000)
            r.setAudioSamplingRate(44_100)
            r.setOutputFile(out.absolutePath)
            r.prepare()
            r.start()
            recorder = r
            file = out
            startedAt = System.currentTimeMillis()
            phase.value = VoicePhase.Recording(startedAt)
        } catch (t: Throwable) {
            runCatching { made?.release() }
            out.delete()
            phase.value = VoicePhase.Idle
        }
    }

    /** Stop and keep it for review rather than sending. Notes shorter than 700 ms are dropped. */
    fun finish() {
        // The duration is measured before stopping. For example, releasing after 500 ms gives ms =
        // 500, which is under 700, so the file is deleted.
        val ms = System.currentTimeMillis() - startedAt
        stopQuietly()
        val f = file; file = null
        if (f == null || !f.exists() || ms < 700) { f?.delete(); phase.value = VoicePhase.Idle; return }
        phase.value = VoicePhase.Review(f.absolutePath, ms)
    }

    fun discard() {
        stopQuietly(); VoicePlayer.stop()
        (phase.value as? VoicePhase.Review)?.let { File(it.path).delete() }
        file?.delete(); file = null; phase.value = VoicePhase.Idle
    }

    /** @param once send the note as view-once instead of as a regular voice message. */
    fun send(spaceId: String, channelId: String = TernStore.channelFor(spaceId), once: Boolean = false) {
        // Does nothing unless a note is in Review.
        val rv = phase.value as? VoicePhase.Review ?: return
        VoicePlayer.stop()
        val f = File(rv.path)
        // If the read fails, nothing is sent, but the file is still deleted and the phase reset.
        val bytes = runCatching { f.readBytes() }.getOrNull()
        if (bytes != null) {
            if (once) TernStore.sendViewOnce(spaceId, bytes, "audio/m4a", rv.durationMs, channelId)
            else TernStore.sendVoice(spaceId, bytes, rv.durationMs, channelId)
        }
        f.delete()
        phase.value = VoicePhase.Idle
    }

    private fun stopQuietly() {
        // stop() can throw if nothing was captured, and runCatching still lets release() run.
        recorder?.let { r -> runCatching { r.stop() }; runCatching { r.release() } }
        recorder = null
    }
}
