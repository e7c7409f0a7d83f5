package uniffi.tern_mobile

/**
 * A record of one decided action: the capability and space it touched, the
 * subject, the model that acted, the decision, and whether a human confirmed
 * it.
 */
data class AgentActionView (
        var `id`: kotlin.String, 
        var `atMs`: kotlin.Long, 
        var `capability`: kotlin.String, 
        var `capabilityLabel`: kotlin.String, 
        var `spaceId`: kotlin.String, 
        var `spaceName`: kotlin.String, 
        var `mode`: AgentMode,
        /**
         * What kind of record this row is.
         */
        var `kind`: kotlin.String, 
        var `allowed`: kotlin.Boolean,
        /**
         * Which layer decided.
         */
        var `rule`: kotlin.String, 
        var `reason`: kotlin.String, 
        var `subject`: kotlin.String, 
        var `actingModel`: kotlin.String, 
        var `humanConfirmed`: kotlin.Boolean, 
        var `committed`: kotlin.Boolean
) {
    
    /**
     * The empty companion still lets extensions be declared on the type. Every field is a var, so
     * changing a row also changes its equals and hashCode.
     */
    companion object
}
