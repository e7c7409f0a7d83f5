package uniffi.tern_mobile

/**
 * One capability and the agent's current mode for it.
 */
data class AgentCapabilityView (
        /** Stable id of the capability. */
        var `id`: kotlin.String, 
        var `label`: kotlin.String, 
        var `description`: kotlin.String, 
        /**
         * Whether the agent can run this by itself in automatic mode.
         */
        var `automatable`: kotlin.Boolean, 
        /** Where the agent stands on it right now. */
        var `mode`: AgentMode
) {
    
    /**
     * The empty companion lets extensions target AgentCapabilityView.Companion. Equality covers
     * all five fields, including mode.
     */
    companion object
}
