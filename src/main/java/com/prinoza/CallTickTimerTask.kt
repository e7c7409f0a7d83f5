package com.prinoza

import android.os.Handler
import android.os.Looper

import java.util.TimerTask

import uniffi.tern_mobile.CallInput

/** Periodic call tick, run on the main thread. */
internal class CallTickTimerTask : TimerTask() {
    override fun run() {
        // TimerTask runs on the Timer's own thread, so all CallManager access is posted to the
        // main thread.
        Handler(Looper.getMainLooper()).post {
            // Report the received frame count of each remote SFU leg.
            val legByIdentity = CallManager.participants.associate { it.device to it.leg }
            // Iterates a copy, so changes to the sinks during the loop don't affect it.
            for ((ident, sink) in CallManager.remoteSfuSinks.toMap()) {
                val leg = legByIdentity[ident]
                // A sink with no matching participant, or an empty leg, is skipped.
                if (!leg.isNullOrEmpty()) {
                    CallManager.send(CallInput.RemoteVideoFrames(leg, sink.total.get().toULong()))
                }
            }

            // Refresh TURN credentials and audio devices, then advance the call state.
            CallManager.prefetchTurnCredentials()
            CallManager.watchAudioDevices()
            CallManager.apply(TernStore.client.callTick())
        }
    }
}
