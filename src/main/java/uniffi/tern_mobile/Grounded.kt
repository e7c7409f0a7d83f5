/*
 * Mutable data record holding a text, a flag for full support, a list of unsupported strings and a
 * note.
 */
package uniffi.tern_mobile

data class Grounded (
    var `text`: kotlin.String, 
    var `fullySupported`: kotlin.Boolean, 
    var `unsupported`: List<kotlin.String>, 
    var `note`: kotlin.String
) {
    companion object
}
