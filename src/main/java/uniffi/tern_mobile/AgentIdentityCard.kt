package uniffi.tern_mobile

/**
 * Instances compare by value across all eight fields, including the full jwks and attestationB64
 * strings.
 */
data class AgentIdentityCard (
        /**
         * Space this identity belongs to.
         */
        var `spaceId`: kotlin.String, 
        /**
         * Agent code.
         */
        var `agentCode`: kotlin.String, 
        /**
         * Issuing owner code.
         */
        var `ownerCode`: kotlin.String, 
        /**
         * HTTP-signature keyid.
         */
        var `keyid`: kotlin.String, 
        /**
         * The attestation, base64-encoded.
         */
        var `attestationB64`: kotlin.String, 
        /**
         * The agent JWKS JSON string.
         */
        var `jwks`: kotlin.String, 
        /**
         * The agent's HTTP-signature-agent value.
         */
        var `signatureAgent`: kotlin.String, 
        /**
         * Epoch ms: expiry.
         */
        var `expiresMs`: kotlin.Long
) {
    /**
     * Empty, so extensions can be called on AgentIdentityCard itself.
     */
    companion object
}
