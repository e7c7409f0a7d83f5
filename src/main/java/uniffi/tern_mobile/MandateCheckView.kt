/*
 * Mutable data record for one mandate check: the mandate id, goal, atMs time, ok and verified
 * flags, a summary and a cost line.
 */
package uniffi.tern_mobile

data class MandateCheckView (
    var `mandateId`: kotlin.String, 
    var `goal`: kotlin.String, 
    var `atMs`: kotlin.Long, 
    var `ok`: kotlin.Boolean, 
    var `verified`: kotlin.Boolean, 
    var `summary`: kotlin.String, 
    var `costLine`: kotlin.String
) {
    companion object
}
