/*
 * Holds one log entry as mutable fields; equality compares all six.
 */
package uniffi.tern_mobile

data class ModLogEntry (
    var id: String, 
    var kind: String, 
    var at: kotlin.Long, 
    var `by`: String, 
    var reportId: String, 
    var summary: String
) {
    companion object
}
