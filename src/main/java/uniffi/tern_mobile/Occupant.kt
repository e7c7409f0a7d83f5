/*
 * Pairs a device string with a name and an isMe flag.
 */
package uniffi.tern_mobile

data class Occupant (
    var `device`: kotlin.String, 
    var `name`: kotlin.String, 
    var `isMe`: kotlin.Boolean
) {
    companion object
}
