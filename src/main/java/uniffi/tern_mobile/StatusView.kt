/*
 * Holds one status entry as a mutable record: author, timestamps, text and attachment fields, and
 * who has viewed it.
 */
package uniffi.tern_mobile

/**
 * As a data class, its equality and copy cover all thirteen fields.
 */
data class StatusView (
    var `id`: kotlin.String, 
    var `author`: kotlin.String, 
    var `isMine`: kotlin.Boolean, 
    var `createdAt`: kotlin.Long, 
    var `expiresAt`: kotlin.Long, 
    var `isText`: kotlin.Boolean, 
    var `text`: kotlin.String, 
    var `background`: kotlin.String, 
    var `font`: kotlin.String, 
    var `attachmentPath`: kotlin.String, 
    var `caption`: kotlin.String, 
    var `viewers`: List<kotlin.String>, 
    var `seenByMe`: kotlin.Boolean
) {
    companion object
}
