/*
 * Mutable data holder for a space's home view: channel and voice room lists, an optional latest
 * poll and event, unsigned media and member counts, and aroundNow strings.
 */
package uniffi.tern_mobile

public data class SpaceHome (
    var `channels`: List<`ChannelView`>, 
    var `voiceRooms`: List<`VoiceRoomView`>, 
    var `latestPoll`: `PollTile`?, 
    var `latestEvent`: `EventTile`?, 
    var `photoCount`: kotlin.UInt, 
    var `videoCount`: kotlin.UInt, 
    var `voiceNoteCount`: kotlin.UInt, 
    var `memberCount`: kotlin.UInt, 
    var `aroundNow`: List<kotlin.String>
) {
    
    companion object
}
