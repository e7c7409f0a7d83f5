/*
 * Carries one preview record; as a data class, its equality, hashing and copy cover all eleven
 * mutable properties.
 */
package uniffi.tern_mobile

    data class MandatePreviewView(
    var `fingerprint`: kotlin.String, 
    var `exactText`: kotlin.String, 
    var `byteLen`: kotlin.ULong, 
    var `itemCount`: kotlin.UInt, 
    var `classes`: List<kotlin.String>, 
    var `provider`: kotlin.String, 
    var `modelId`: kotlin.String, 
    var `tokenCeiling`: kotlin.ULong, 
    var `expiresInMs`: kotlin.Long, 
    var `standing`: kotlin.Boolean, 
    var `transportAvailable`: kotlin.Boolean
) {
    /**
     * Empty, but lets companion extension functions be declared.
     */
    companion object
}
