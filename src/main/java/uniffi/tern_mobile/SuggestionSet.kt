/*
 * Bundles Suggestion values with a SidecarState, withheld strings, a note, a usedModel flag and a
 * tokensPerSecond figure.
 */
package uniffi.tern_mobile

data class SuggestionSet (
    var `suggestions`: List<Suggestion>, 
    var `state`: SidecarState, 
    var `withheld`: List<kotlin.String>, 
    var `note`: kotlin.String, 
    var `usedModel`: kotlin.Boolean, 
    var `tokensPerSecond`: kotlin.Double
) {
    companion object
}
