/*
 * Turns the room's local camera on or off, then looks up the camera publication to set
 * CallManager.localVideo; it is cleared when off.
 */
package com.prinoza

import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track

/** Turns the local camera on/off and updates the local video track. */
internal suspend fun publishCameraTrack(on: Boolean, rm: Room) {
    // A failure is only noted; the track lookup below still runs.
    runCatching { rm.localParticipant.setCameraEnabled(on) }
        .onFailure { CallManager.note("camera ${if (on) "on" else "off"} failed: ${it.message}") }
    val lt = rm.localParticipant.getTrackPublication(Track.Source.CAMERA)?.track as? LocalVideoTrack
    CallManager.localVideo = if (on) lt?.rtcTrack else null
    if (on) CallManager.readCameraFacing(lt)
}
