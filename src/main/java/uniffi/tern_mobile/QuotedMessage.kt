package uniffi.tern_mobile

/**
 * A quoted message: its id, author and body, and whether the
 * referenced message is unavailable.
 */
data class QuotedMessage (
    var `messageId`: kotlin.String, 
    var `author`: kotlin.String, 
    var `body`: kotlin.String, 
    var `unavailable`: kotlin.Boolean
) {
    /**
     * Declared empty so extension functions can be attached to QuotedMessage.Companion.
     */
    companion object
}
