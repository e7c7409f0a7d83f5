package uniffi.tern_mobile

/** The host's verdict on a submission. */
data class AgentDecisionView (
        var `allowed`: kotlin.Boolean, 
        /**
         * The layer that decided.
         */
        var `rule`: kotlin.String, 
        var `reason`: kotlin.String, 
        /**
         * Id of the action this decision belongs to.
         */
        var `actionId`: kotlin.String
) {
    
    /**
     * Equality spans all four fields, not just actionId.
     */
    companion object
}
