/*
 * Holds a call's state as one mutable record: phase, ids, local media toggles, permission denials,
 * peer video, participants, notices, audio route and epoch counters, with no logic of its own.
 */
package uniffi.tern_mobile

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property; all are
 * var, so fields change in place.
 */
data class CallSnapshot(
    var `phase`: CallPhase, 
    var `callId`: kotlin.String, 
    var `spaceId`: kotlin.String, 
    var `peerName`: kotlin.String, 
    var `isVideo`: kotlin.Boolean, 
    var `remoteRinging`: kotlin.Boolean, 
    var `muted`: kotlin.Boolean, 
    var `speakerOn`: kotlin.Boolean, 
    var `cameraOn`: kotlin.Boolean, 
    var `micDenied`: kotlin.Boolean, 
    var `cameraDenied`: kotlin.Boolean, 
    var `startedAtMs`: kotlin.Long, 
    var `minimized`: kotlin.Boolean, 
    var `isRoom`: kotlin.Boolean, 
    var `peerCameraOn`: kotlin.Boolean, 
    var `peerVideo`: PeerVideo, 
    var `participants`: List<Participant>, 
    var `notice`: CallNotice, 
    var `noticePeer`: kotlin.String, 
    var `held`: kotlin.Boolean, 
    var `sfu`: kotlin.Boolean, 
    var `keyEpoch`: kotlin.UInt, 
    var `ongoing`: List<OngoingCall>, 
    var `audioRoute`: AudioRoute, 
    var `bluetoothAvailable`: kotlin.Boolean, 
    var `keyMlsEpoch`: kotlin.ULong, 
    var `systemRinging`: kotlin.Boolean
) {
    
    /**
     * Empty, so extension functions can be attached to the type itself.
     */
    companion object
}
