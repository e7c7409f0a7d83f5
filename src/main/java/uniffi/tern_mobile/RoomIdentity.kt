/*
 * Holds one room member's identity as a mutable record: device, claimed and contact names,
 * fingerprint, trust, and agent details.
 */
package uniffi.tern_mobile

data class RoomIdentity (
    var `deviceId`: kotlin.String,
    var `claimedName`: kotlin.String,
    var `fingerprint`: kotlin.String,
    var `trust`: ContactTrust,
    var `contactName`: kotlin.String,
    var `isAgent`: kotlin.Boolean,
    var `agentOwnerCode`: kotlin.String,
    var `agentVerified`: kotlin.Boolean,
    var `agentExpiresMs`: kotlin.Long
)
{
    companion object
}
