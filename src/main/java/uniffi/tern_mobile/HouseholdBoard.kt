/*
 * Mutable data record for one space: its task, subscription, trip and shopping entry lists,
 * suggestions, and the generatedBy string.
 */
package uniffi.tern_mobile

data class HouseholdBoard (
    var `spaceId`: kotlin.String, 
    var `tasks`: List<BoardEntry>, 
    var `subscriptions`: List<BoardEntry>, 
    var `trip`: List<BoardEntry>, 
    var `shopping`: List<BoardEntry>, 
    var `suggestions`: List<BoardSuggestion>, 
    var `generatedBy`: kotlin.String
) {
    companion object
}
