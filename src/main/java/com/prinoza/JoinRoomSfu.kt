/*
 * Joins an SFU room for one Room instance: it fetches a token on the IO dispatcher, connects with
 * ICE servers from CallManager, reports the remotes already present, then publishes the mic and
 * perhaps the camera. After each suspension it checks that CallManager.room is still rm, so a join
 * whose Room has been replaced stops quietly. A missing token or a failed connect sends
 * SfuDisconnected with a reason and ends the join.
 */
package com.prinoza

import io.livekit.android.ConnectOptions
import io.livekit.android.room.Room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import uniffi.tern_mobile.CallInput

/** Get a token, connect to the SFU, then open mic/camera. */
internal suspend fun joinRoomSfu(rm: Room, room: String, identity: String, name: String) {
    val tok = withContext(Dispatchers.IO) { CallManager.fetchSfuToken(room, identity, name) }
    // A different or null current room means this join is stale, so nothing is reported.
    if (CallManager.room !== rm) return
    if (tok == null) {
        CallManager.note("SFU token unavailable (relay /sfu/token)")
        CallManager.send(CallInput.SfuDisconnected("no token"))
        return
    }
    val res = runCatching {
        rm.connect(tok.first, tok.second, ConnectOptions(iceServers = CallManager.iceServers("sfu")))
    }
    if (CallManager.room !== rm) return
    if (res.isFailure) {
        CallManager.note("SFU connect failed: ${res.exceptionOrNull()?.message}")
        CallManager.send(CallInput.SfuDisconnected("connect failed"))
        return
    }
    CallManager.sfuConnected = true
    CallManager.send(CallInput.SfuConnected)
    // Seed remotes already in the room at join time.
    for (p in rm.remoteParticipants.values)
        // A participant with no identity or name is reported with empty strings.
        CallManager.send(CallInput.SfuParticipantJoined(p.identity?.value ?: "", p.name ?: ""))
    // Publish the initial mic + camera; an explicit wantMic / wantCamera wins
    // over the defaults.
    val wantMic = CallManager.wantMic ?: !CallManager.muted
    runCatching { rm.localParticipant.setMicrophoneEnabled(wantMic) }
        .onFailure { CallManager.note("mic publish failed: ${it.message}") }
    val wantCam = CallManager.wantCamera
        ?: (CallManager.isVideoCall && CallManager.cameraOn && !CallManager.cameraDenied)
    if (wantCam) CallManager.publishCamera(true)
}
