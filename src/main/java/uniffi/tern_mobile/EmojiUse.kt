/*
 * Mutable record of one emoji with an unsigned use count and a lastUsed value.
 */
package uniffi.tern_mobile

data class EmojiUse (
    var emoji: kotlin.String, 
    var count: kotlin.UInt, 
    var lastUsed: kotlin.Long
) {
    companion object
}
