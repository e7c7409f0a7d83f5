/*
 * Mutable data record holding a card string, its fingerprint and a display name.
 */
package uniffi.tern_mobile

data class IdentityCard (
    var `card`: kotlin.String, 
    var `fingerprint`: kotlin.String, 
    var `displayName`: kotlin.String
) {
    companion object
}
