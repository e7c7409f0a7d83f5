/*
 * Defines every input a call state machine can receive as one closed set of variants. Inputs that
 * need no data are singleton objects, while inputs that carry data are data classes holding only
 * immutable vals. Callers build a value of one variant and hand it to whatever consumes CallInput.
 * The type declares no behaviour of its own.
 */
package uniffi.tern_mobile

/**
 * Because the class is sealed, a `when` over CallInput can be exhaustive without an else branch,
 * so adding a variant makes each such `when` fail to compile until it handles the new case.
 */
sealed class CallInput {
    /**
     * target is the only nullable field in PlaceCall, so a call can be placed with no target while
     * spaceId is always present.
     */
    data class PlaceCall(val spaceId: kotlin.String, val target: kotlin.String?, val video: kotlin.Boolean) : CallInput() {
        companion object
    }
    /**
     * Argument-free inputs are objects, so each is a single shared instance and can be matched by
     * identity; data-class inputs compare by their field values instead.
     */
    object Accept : CallInput()
    object Decline : CallInput()
    object HangUp : CallInput()
    object ToggleMute : CallInput()
    object ToggleSpeaker : CallInput()
    data class SetAudioRoute(val route: AudioRoute) : CallInput() {
        companion object
    }
    object ToggleCamera : CallInput()
    object FlipCamera : CallInput()
    object SwitchToVideo : CallInput()
    /**
     * Signal pairs a CallEvent with the space it arrived in.
     */
    data class Signal(val spaceId: kotlin.String, val event: CallEvent) : CallInput() {
        companion object
    }
    object Tick : CallInput()
    /**
     * This and the next seven variants carry a leg string, so consumers can tell apart events for
     * different legs.
     */
    data class LocalDescriptionReady(val leg: kotlin.String, val sdp: kotlin.String, val isOffer: kotlin.Boolean) : CallInput() {
        companion object
    }
    /**
     * sdpMid is non-null and sdpMlineIndex is a signed Int, so this type never represents a
     * candidate that lacks either field.
     */
    data class LocalIceCandidate(val leg: kotlin.String, val candidate: kotlin.String, val sdpMid: kotlin.String, val sdpMlineIndex: kotlin.Int) : CallInput() {
        companion object
    }
    data class RemoteDescriptionApplied(val leg: kotlin.String) : CallInput() {
        companion object
    }
    data class IceConnected(val leg: kotlin.String) : CallInput() {
        companion object
    }
    data class IceDisconnected(val leg: kotlin.String) : CallInput() {
        companion object
    }
    data class IceFailed(val leg: kotlin.String) : CallInput() {
        companion object
    }
    /**
     * total is a ULong with no negative values, and Kotlin will not mix it with Long or Int
     * without an explicit conversion.
     */
    data class RemoteVideoFrames(val leg: kotlin.String, val total: kotlin.ULong) : CallInput() {
        companion object
    }
    data class NegotiationFailed(val leg: kotlin.String) : CallInput() {
        companion object
    }
    data class MicPermission(val granted: kotlin.Boolean) : CallInput() {
        companion object
    }
    data class CameraPermission(val granted: kotlin.Boolean) : CallInput() {
        companion object
    }
    object NetworkChanged : CallInput()
    object AppDidBecomeActive : CallInput()
    object AppDidEnterBackground : CallInput()
    object AudioInterruptionEnded : CallInput()
    data class AudioDevicesChanged(val bluetooth: kotlin.Boolean) : CallInput() {
        companion object
    }
    object DismissNotice : CallInput()
    data class SetMinimized(val minimized: kotlin.Boolean) : CallInput() {
        companion object
    }
    data class SystemCallReported(val reportId: kotlin.String) : CallInput() {
        companion object
    }
    object SystemAnswer : CallInput()
    object SystemEnd : CallInput()
    data class SystemHold(val onHold: kotlin.Boolean) : CallInput() {
        companion object
    }
    object SystemReset : CallInput()
    object SystemAudioActivated : CallInput()
    object SystemAudioDeactivated : CallInput()
    object SystemStartFailed : CallInput()
    data class JoinRoomAudio(val spaceId: kotlin.String, val roomId: kotlin.String) : CallInput() {
        companion object
    }
    data class RejoinCall(val spaceId: kotlin.String) : CallInput() {
        companion object
    }
    data class SetRoomPresence(val roomId: kotlin.String, val inside: kotlin.Boolean) : CallInput() {
        companion object
    }
    object SfuConnected : CallInput()
    data class SfuParticipantJoined(val identity: kotlin.String, val name: kotlin.String) : CallInput() {
        companion object
    }
    data class SfuParticipantLeft(val identity: kotlin.String) : CallInput() {
        companion object
    }
    data class SfuDisconnected(val reason: kotlin.String) : CallInput() {
        companion object
    }
    data class SfuRemoteAudio(val identity: kotlin.String, val muted: kotlin.Boolean) : CallInput() {
        companion object
    }
    data class SfuRemoteVideo(val identity: kotlin.String, val present: kotlin.Boolean) : CallInput() {
        companion object
    }
    /**
     * identities is a read-only List, and nothing in the type stops it from being empty or holding
     * duplicates.
     */
    data class SfuActiveSpeakers(val identities: List<kotlin.String>) : CallInput() {
        companion object
    }
    object SfuKeyMissing : CallInput()
    data class AddPerson(val member: kotlin.String) : CallInput() {
        companion object
    }

    /**
     * The outer companion object is empty, like the ones in the data variants, but still gives
     * extension functions a named receiver to attach to.
     */
    companion object
}
