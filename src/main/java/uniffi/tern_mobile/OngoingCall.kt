/*
 * Describes one call in a space by id, with its video flag, participant strings and sinceMs
 * timestamp.
 */
package uniffi.tern_mobile

data class OngoingCall (
    var `spaceId`: kotlin.String, 
    var `callId`: kotlin.String, 
    var `video`: kotlin.Boolean, 
    var `participants`: List<kotlin.String>, 
    var `sinceMs`: kotlin.Long
) {
    companion object
}
