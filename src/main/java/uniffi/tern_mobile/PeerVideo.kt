/*
 * Names the four states a peer's video can be in; Participant.video holds one.
 */
package uniffi.tern_mobile

enum class PeerVideo {
    
    LIVE,
    CAMERA_OFF,
    PAUSED,
    STALLED;

    companion object
}
