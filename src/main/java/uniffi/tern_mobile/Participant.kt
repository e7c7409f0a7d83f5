/*
 * Describes one call leg with its device and name, a PeerVideo state, and flags for connection,
 * invitation, speaking and a muted mic.
 */
package uniffi.tern_mobile

data class Participant (
    var `leg`: kotlin.String, 
    var `device`: kotlin.String, 
    var `name`: kotlin.String, 
    var `connected`: kotlin.Boolean, 
    var `inviting`: kotlin.Boolean, 
    var `video`: PeerVideo, 
    var `speaking`: kotlin.Boolean, 
    var `micMuted`: kotlin.Boolean
) {
    companion object
}
