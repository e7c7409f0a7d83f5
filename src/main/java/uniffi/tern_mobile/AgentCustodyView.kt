package uniffi.tern_mobile

/**
 * Where the agent's sensitive memory stands: whether the custody space exists
 * and is unlocked, how much is sealed or held in the clear, and one line of
 * copy. Counts and flags only.
 */
data class AgentCustodyView (
        /**
         * `true` when the custody space is provisioned.
         */
        var `enabled`: kotlin.Boolean, 
        /**
         * `true` while the custody space is unlocked.
         */
        var `unlocked`: kotlin.Boolean,
        /**
         * How long the custody space stays unlocked, in seconds from now.
         */
        var `unlockedForS`: kotlin.Long,
        /**
         * Sensitive records held sealed in the custody space.
         */
        var `sealedRecords`: kotlin.UInt, 
        /**
         * Sensitive records currently held in the clear.
         */
        var `plainRecords`: kotlin.UInt,
        /**
         * One-line human copy describing the custody state.
         */
        var `status`: kotlin.String
) {
    
    /**
     * unlockedForS counts from when this view was filled, so it goes stale as the view ages. The
     * counts are UInt, so they can never be negative.
     */
    companion object
}
