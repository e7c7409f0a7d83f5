/*
 * Wraps a page of messages with unsigned start, end and total counts and older/newer flags.
 */
package uniffi.tern_mobile

data class MessagePageView (
    var `messages`: List<MessageView>, 
    var `start`: kotlin.UInt, 
    var `end`: kotlin.UInt, 
    var `total`: kotlin.UInt, 
    var `hasOlder`: kotlin.Boolean, 
    var `hasNewer`: kotlin.Boolean
) {
    companion object
}
