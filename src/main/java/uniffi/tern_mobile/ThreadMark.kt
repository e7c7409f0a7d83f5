package uniffi.tern_mobile

/**
 * One thread's at-a-glance state: the thread's id, how many replies it has,
 * how many of them are unread, when the newest one landed, and its recent
 * authors.
 */
data class ThreadMark(
    var messageId: String, 
    var inThreadOf: String, 
    var replyCount: UInt, 
    var unread: UInt, 
    var lastReplyAt: Long, 
    var participants: List<String>
) {
    
    /**
     * The empty companion lets extension members be declared on ThreadMark itself.
     */
    companion object
}
