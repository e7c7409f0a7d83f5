package uniffi.tern_mobile

/**
 * One poll post shown as a tile in the timeline.
 */
data class PollTile(
    var messageId: kotlin.String,
    var channelId: kotlin.String,
    var question: kotlin.String,
    var totalVotes: kotlin.UInt,
    var leader: kotlin.String,
    var sentAt: kotlin.Long
) {
    /**
     * Kept empty so extensions can be declared on PollTile.Companion.
     */
    companion object
}
