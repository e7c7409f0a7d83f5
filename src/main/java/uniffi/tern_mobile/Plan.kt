/*
 * Holds a plan id with its limits on uploads, message length, video duration and height, spaces
 * and voice rooms.
 */
package uniffi.tern_mobile

data class Plan (
    var `id`: kotlin.String, 
    var `uploadMaxBytes`: kotlin.Long, 
    var `messageMaxChars`: kotlin.UInt, 
    var `videoMaxSeconds`: kotlin.UInt, 
    var `spacesMax`: kotlin.UInt, 
    var `videoMaxHeight`: kotlin.UInt, 
    var `voiceRoomMax`: kotlin.UInt
) {
    companion object
}
