/*
 * Pairs a suggestion's text with its generatedBy value in a mutable data class.
 */
package uniffi.tern_mobile

data class Suggestion (
    var `text`: kotlin.String, 
    var `generatedBy`: kotlin.String
) {
    companion object
}
