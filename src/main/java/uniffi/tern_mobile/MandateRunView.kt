/*
 * Carries one run's outcome as a data class whose equality, hashing and copy cover all seven
 * mutable properties.
 */
package uniffi.tern_mobile

    data class MandateRunView(
    var `ran`: kotlin.Boolean, 
    var `finished`: kotlin.Boolean, 
    var `message`: kotlin.String, 
    var `proposals`: List<kotlin.String>, 
    var `verified`: kotlin.Boolean, 
    var `verifierNote`: kotlin.String, 
    var `generatedBy`: kotlin.String
) {
    companion object
}
