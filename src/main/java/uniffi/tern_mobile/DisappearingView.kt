/*
 * Mutable record of a millisecond time-to-live, a label, and by and at values.
 */
package uniffi.tern_mobile

data class DisappearingView (
    var ttlMs: kotlin.Long, 
    var label: kotlin.String, 
    var by: kotlin.String, 
    var at: kotlin.Long
) {
    companion object
}
