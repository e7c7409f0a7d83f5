package uniffi.tern_mobile

/**
 * Every field is var, so mutating one while the value is a hash key breaks lookups.
 */
data class ChannelView(
    var `id`: kotlin.String, 
    var `name`: kotlin.String, 
    /** Number of messages. */
    var `messageCount`: kotlin.UInt, 
    /** Preview of the newest message. */
    var `preview`: kotlin.String, 
    /** Newest activity, unix ms. */
    var `latestAt`: kotlin.Long, 
    var `unread`: kotlin.UInt, 
    var `isDefault`: kotlin.Boolean
) {
    companion object
}
