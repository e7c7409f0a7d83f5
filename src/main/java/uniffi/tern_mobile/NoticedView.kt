/*
 * Holds one statement with its memory class, source, evidence and a 0–255 confidence.
 */
package uniffi.tern_mobile

data class NoticedView (
    var `memoryClass`: kotlin.String, 
    var `statement`: kotlin.String, 
    var `sourceRef`: kotlin.String, 
    var `confidence`: kotlin.UByte, 
    var `evidence`: kotlin.String
) {
    companion object
}
