package uniffi.tern_mobile

/**
 * An aggregated reaction: an emoji, how many times it was given,
 * and whether one of them is this user's own.
 */
data class ReactionView (
    var `emoji`: kotlin.String, 
    var `count`: kotlin.UInt, 
    var `mine`: kotlin.Boolean
) {
    /**
     * Declared empty so extension functions can be attached to ReactionView.Companion.
     */
    companion object
}
