package uniffi.tern_mobile

/**
 * Equality and hashCode cover every field, with capabilities compared by content. Every field is
 * var, so changing an instance used as a map key or set element breaks lookup.
 */
data class AgentDelegationView (
        /**
         * Space.
         */
        var `spaceId`: kotlin.String, 
        /**
         * Agent label.
         */
        var `agentName`: kotlin.String, 
        /**
         * Cert ID.
         */
        var `certId`: kotlin.String, 
        /**
         * Issuing owner code.
         */
        var `ownerCode`: kotlin.String, 
        /**
         * Agent code.
         */
        var `agentCode`: kotlin.String, 
        /**
         * Capability strings.
         */
        var `capabilities`: List<kotlin.String>, 
        /**
         * Epoch ms: cert not-before.
         */
        var `notBeforeMs`: kotlin.Long, 
        /**
         * Epoch ms: cert expiry.
         */
        var `notAfterMs`: kotlin.Long, 
        /**
         * Revoked flag: the delegation was revoked.
         */
        var `revoked`: kotlin.Boolean, 
        /**
         * Revoked-at ms.
         */
        var `revokedAtMs`: kotlin.Long, 
        /**
         * Leaf-in-room flag.
         */
        var `leafInRoom`: kotlin.Boolean, 
        /**
         * Active flag.
         */
        var `active`: kotlin.Boolean
) {
    /**
     * Left empty so extension functions can be declared on the type name.
     */
    companion object
}
