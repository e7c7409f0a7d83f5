/*
 * Mutable record linking a message and channel to a title, when-text, unsigned going count and
 * sentAt.
 */
package uniffi.tern_mobile

data class EventTile (
    var messageId: kotlin.String, 
    var channelId: kotlin.String, 
    var title: kotlin.String, 
    var whenText: kotlin.String, 
    var going: kotlin.UInt, 
    var sentAt: kotlin.Long
) {
    companion object
}
