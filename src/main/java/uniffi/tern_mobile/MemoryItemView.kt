/*
 * Carries one memory item as a mutable data class, with both confidence values held as unsigned
 * bytes in the range 0 to 255.
 */
package uniffi.tern_mobile

data class MemoryItemView (
    var `id`: kotlin.String, 
    var `memoryClass`: kotlin.String, 
    var `statement`: kotlin.String, 
    var `sourceRef`: kotlin.String, 
    var `confidence`: kotlin.UByte, 
    var `effectiveConfidence`: kotlin.UByte, 
    var `learned`: kotlin.Boolean, 
    var `confirmOnly`: kotlin.Boolean, 
    var `createdBy`: kotlin.String, 
    var `evidence`: kotlin.String, 
    var `createdMs`: kotlin.Long, 
    var `lastConfirmedMs`: kotlin.Long
) {
    /**
     * Empty, so extension functions can attach to the type.
     */
    companion object
}
