/*
 * Scanned card's kind, name, fingerprint and invite code, with known, key-changed and
 * existing-fingerprint fields.
 */
package uniffi.tern_mobile

data class ScannedCard (
    var `kind`: CardKind,
    var `name`: kotlin.String,
    var `fingerprint`: kotlin.String,
    var `inviteCode`: kotlin.String,
    var `known`: kotlin.Boolean,
    var `keyChanged`: kotlin.Boolean,
    var `existingFingerprint`: kotlin.String
)
{
    companion object
}
