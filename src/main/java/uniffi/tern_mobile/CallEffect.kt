/*
 * Defines the closed set of requests the call state machine hands to the platform side: audio
 * session and ringing control, per-leg peer connection and SDP/ICE work, signaling, call records,
 * system call reporting, SFU room and key handling, capture and routing, and log lines. Because
 * the class is sealed, a receiver can switch over it with an exhaustive `when`. Parameterless
 * effects are singleton objects, and the rest are data classes with value equality. Each variant
 * carries only the values needed to perform it.
 */
package uniffi.tern_mobile

/** An effect the call state machine asks the platform side to perform. */
sealed class CallEffect {
    /**
     * This has the same two fields as AdoptSystemAudioSession, but the two are distinct types, so
     * a `when` tells them apart even when mode and startUnit are equal.
     */
    data class TakeAudioSession(val mode: AudioMode, val startUnit: Boolean) : CallEffect() {
        /**
         * This empty companion gives the variant a named companion object that extension functions
         * can target; the same holds for the other variants below.
         */
        companion object
    }
    data class AdoptSystemAudioSession(val mode: AudioMode, val startUnit: Boolean) : CallEffect() {
        companion object
    }
    /**
     * This is a singleton with no fields, so every ReleaseAudioSession is the same instance and
     * matches with `is` or by identity.
     */
    object ReleaseAudioSession : CallEffect()

    data class SetSpeaker(val on: Boolean) : CallEffect() {
        companion object
    }
    object StopRinging : CallEffect()
    object StartRingback : CallEffect()
    data class StartRingtone(val incoming: Boolean) : CallEffect() {
        companion object
    }

    /** Create a peer connection for [leg]. */
    data class CreatePeerConnection(val leg: String, val spaceId: String, val video: Boolean) : CallEffect() {
        companion object
    }
    /** Close the peer connection of [leg]. */
    data class ClosePeerConnection(val leg: String) : CallEffect() {
        companion object
    }
    /** Attach the local video track to [leg]. */
    data class AddLocalVideoTrack(val leg: String) : CallEffect() {
        companion object
    }

    /** Generate the offer for [leg]. */
    data class CreateOffer(val leg: String, val receiveVideo: Boolean) : CallEffect() {
        companion object
    }
    data class CreateAnswer(val leg: String) : CallEffect() {
        companion object
    }
    /**
     * The isOffer flag records which SDP type the text is, so the receiver does not need to parse
     * sdp to choose between offer and answer.
     */
    data class SetRemoteDescription(val leg: String, val sdp: String, val isOffer: Boolean) : CallEffect() {
        companion object
    }
    data class RestartIce(val leg: String, val receiveVideo: Boolean) : CallEffect() {
        companion object
    }
    /**
     * In WebRTC, sdpMid and sdpMlineIndex together name the media section that the candidate
     * belongs to.
     */
    data class AddIceCandidate(
        val leg: String,
        val candidate: String,
        val sdpMid: String,
        val sdpMlineIndex: Int,
    ) : CallEffect() {
        companion object
    }

    /** Send one signaling message in call-space [spaceId]. */
    data class SendSignal(
        val spaceId: String,
        val `to`: String,
        val callId: String,
        val kind: CallSignalKind,
        val payload: String,
        val sdpMid: String,
        val sdpMlineIndex: Int,
    ) : CallEffect() {
        companion object
    }

    /** Request a ring for [target]. */
    data class RequestRingPush(val spaceId: String, val target: String) : CallEffect() {
        companion object
    }
    /** Record one finished call in [spaceId]. */
    data class RecordCall(
        val spaceId: String,
        val callId: String,
        val video: Boolean,
        val outcome: CallOutcome,
        val placedAt: Long,
        val connectedAt: Long,
        val endedAt: Long,
        val target: String,
        val peers: String,
    ) : CallEffect() {
        companion object
    }

    data class SystemCallConnected(val reportId: String) : CallEffect() {
        companion object
    }
    data class StartSystemCall(val reportId: String, val calleeName: String, val hasVideo: Boolean) : CallEffect() {
        companion object
    }
    data class UpdateSystemCall(val reportId: String, val callerName: String, val hasVideo: Boolean) : CallEffect() {
        companion object
    }
    data class EndSystemCall(val reportId: String, val reason: EndReason) : CallEffect() {
        companion object
    }

    /** Open the SFU transport for [room]. */
    data class JoinSfuRoom(
        val room: String,
        val key: String,
        val epoch: UInt,
        val video: Boolean,
        val identity: String,
        val displayName: String,
    ) : CallEffect() {
        companion object
    }

    /**
     * Unlike RatchetSfuKey, which names only a new epoch, this variant supplies a replacement key
     * together with its epoch.
     */
    data class RekeySfu(val key: String, val epoch: UInt) : CallEffect() {
        companion object
    }
    /** Ratchet the SFU transport's key to [epoch]. */
    data class RatchetSfuKey(val epoch: UInt) : CallEffect() {
        companion object
    }
    /** Close the SFU transport. */
    object LeaveSfuRoom : CallEffect()

    /** Request the camera permission. */
    object RequestCameraPermission : CallEffect()
    /** Request the mic permission. */
    object RequestMicPermission : CallEffect()

    object StartCapture : CallEffect()
    data class SetCameraEnabled(val enabled: Boolean) : CallEffect() {
        companion object
    }
    data class SetMicEnabled(val enabled: Boolean) : CallEffect() {
        companion object
    }
    object FlipCamera : CallEffect()
    object StopCapture : CallEffect()

    data class PauseRemoteVideo(val paused: Boolean) : CallEffect() {
        companion object
    }
    data class SetAudioRoute(val route: AudioRoute) : CallEffect() {
        companion object
    }

    /**
     * This carries a free-form text line rather than an action on call state.
     */
    data class Log(val line: String) : CallEffect() {
        companion object
    }

    /**
     * This companion belongs to the sealed base type itself, separate from the companions of its
     * variants.
     */
    companion object
}
