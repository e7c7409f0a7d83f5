/*
 * Runs an end-to-end diagnostic call against the SFU and logs each stage with milliseconds elapsed
 * since start. It builds a key provider from a fresh random key, then creates a room with E2EE and
 * no audio handler. A child coroutine records E2EE state events while the test fetches a token on
 * the IO dispatcher, connects, publishes the mic and, if permitted, the camera. It then waits and
 * logs the verdict, and teardown runs whichever way the test ends.
 */
package com.prinoza

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import io.livekit.android.AudioOptions
import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.LiveKitOverrides
import io.livekit.android.RoomOptions
import io.livekit.android.audio.NoAudioHandler
import io.livekit.android.e2ee.E2EEOptions
import io.livekit.android.events.RoomEvent
import io.livekit.android.events.collect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.security.SecureRandom
import java.util.UUID

// SFU self-test: fetches a token, connects with E2EE, publishes mic and camera,
// reports each step through CallManager.note and always calls done() once at the end.
internal suspend fun CoroutineScope.runSelfTest(ctx: Context, done: () -> Unit) {
    // Baseline for every elapsed-time figure in the notes below.
    val t0 = System.currentTimeMillis()
    CallManager.note("SELFTEST start v0.80.0 ${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}")
    // An eight-character random suffix gives each run its own room.
    val roomName = "selftest-" + UUID.randomUUID().toString().take(8)
    // The key exists only for this run and is installed at index 0.
    val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    val kp = try {
        CallManager.ensureWebRtcNatives(ctx)
        ExternalE2EEKeyProvider().also { it.keyFromSealedInvite(key, 0) }
    } catch (e: Throwable) {
        // Failures up to room creation happen outside the try/finally, so they call done()
        // themselves before returning.
        CallManager.note("SELFTEST FAIL key provider: ${e.javaClass.simpleName}: ${e.message?.take(200)}"); done(); return
    }
    val room = try {
        LiveKit.create(
            appContext = ctx,
            options = RoomOptions(adaptiveStream = true, dynacast = true, e2eeOptions = E2EEOptions(kp.provider)),
            overrides = LiveKitOverrides(audioOptions = AudioOptions(audioHandler = NoAudioHandler())),
        )
    } catch (e: Throwable) {
        CallManager.note("SELFTEST FAIL engine create: ${e.javaClass.simpleName}: ${e.message?.take(140)}"); done(); return
    }
    // Stays "no report" unless a TrackE2EEStateEvent arrives; otherwise it holds the latest state,
    // which the collector writes and the main path reads after the delay.
    var e2eeResult: Any = "no report"
    val collectJob = launch { room.events.collect { e -> if (e is RoomEvent.TrackE2EEStateEvent) e2eeResult = e.state } }
    var micOk = false
    try {
        // Returning here, or after a failed connect, still runs the finally block, so the room is
        // released and done() is called.
        val tok = withContext(Dispatchers.IO) { fetchSelfTestToken(roomName) } ?: run {
            CallManager.note("SELFTEST FAIL token: relay /sfu/token unreachable (${System.currentTimeMillis() - t0} ms)"); return
        }
        CallManager.note("SELFTEST token OK ${System.currentTimeMillis() - t0} ms -> ${tok.first}")
        try { room.connect(url = tok.first, token = tok.second, options = ConnectOptions(iceServers = CallManager.iceServers("sfu"))) } catch (e: Throwable) {
            CallManager.note("SELFTEST FAIL connect: ${e.javaClass.simpleName}: ${e.message?.take(140)} (${System.currentTimeMillis() - t0} ms)"); return
        }
        CallManager.note("SELFTEST SFU connected ${System.currentTimeMillis() - t0} ms")
        // micOk is set only once the mic is published, and it alone decides the final OK or
        // FAILED; a camera failure is logged but does not change the verdict.
        try { room.localParticipant.setMicrophoneEnabled(true); micOk = true; CallManager.note("SELFTEST mic published ${System.currentTimeMillis() - t0} ms") } catch (e: Throwable) {
            CallManager.note("SELFTEST FAIL mic publish: ${e.javaClass.simpleName}: ${e.message?.take(140)}")
        }
        // The camera is tried only when permission is already granted; no permission request is
        // made here.
        if (ctx.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try { room.localParticipant.setCameraEnabled(true); CallManager.note("SELFTEST camera published ${System.currentTimeMillis() - t0} ms") } catch (e: Throwable) {
                CallManager.note("SELFTEST FAIL camera publish: ${e.javaClass.simpleName}: ${e.message?.take(140)}")
            }
        } else CallManager.note("SELFTEST camera skipped (no permission yet)")
        // Gives E2EE state events three seconds to arrive before the result is logged.
        delay(3000)
        CallManager.note("SELFTEST e2ee=$e2eeResult state=${room.state}")
        if (micOk) CallManager.note("SELFTEST OK ${System.currentTimeMillis() - t0} ms") else CallManager.note("SELFTEST FAILED ${System.currentTimeMillis() - t0} ms")
    } finally {
        // Each teardown call is wrapped so that one failing does not skip the others or done().
        collectJob.cancel(); runCatching { room.disconnect() }; runCatching { room.release() }
        done()
    }
}
