/*
 * Holds one chat message's display state as a mutable record: text, author, timing, status flags,
 * reactions, and an optional quoted message and file. Being a data class, it compares, hashes and
 * copies over every constructor field.
 */
package uniffi.tern_mobile

data class MessageView(
    var id: String, 
    var author: String, 
    var body: String, 
    var sentAt: Long, 
    var deleted: Boolean, 
    var isVoiceNote: Boolean, 
    var pending: Boolean, 
    var mine: Boolean, 
    var readByAll: Boolean, 
    var edited: Boolean, 
    var reactions: List<ReactionView>, 
    var kind: MessageKind, 
    var attachmentPath: String, 
    var durationMs: Long, 
    var replyTo: String, 
    var quoted: QuotedMessage?, 
    var forwarded: Boolean, 
    var forwardedFrom: String, 
    var pinned: Boolean, 
    var starred: Boolean, 
    var expiresAt: Long, 
    var expired: Boolean, 
    var viewOnce: Boolean, 
    var viewOnceOpened: Boolean, 
    var viewOnceReady: Boolean, 
    var viewOnceViewers: List<String>, 
    var systemNotice: Boolean, 
    var file: FileView?
) {
    /**
     * The empty companion lets extension functions be declared on MessageView itself.
     */
    companion object
}
