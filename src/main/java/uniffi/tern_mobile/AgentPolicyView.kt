/*
 * Bundles a space's agent limits, capabilities and revocation state in a mutable data class whose
 * limits field nests an AgentLimitsView.
 */
package uniffi.tern_mobile

data class AgentPolicyView (
    var `spaceId`: kotlin.String, 
    var `limits`: AgentLimitsView, 
    var `capabilities`: List<AgentCapabilityView>, 
    var `revokedAll`: kotlin.Boolean, 
    var `revokedAtMs`: kotlin.Long, 
    var `spendingNote`: kotlin.String, 
    var `actionCount`: kotlin.UInt
) {
    companion object
}
