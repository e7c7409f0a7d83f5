/*
 * Holds one purchase as a mutable data class: merchant, items, minor-unit amounts as Long,
 * currency, delivery, agent and scope limits, and millisecond timestamps.
 */
package uniffi.tern_mobile

data class PurchaseObject (
    var `merchantName`: kotlin.String, 
    var `merchantAuthority`: kotlin.String, 
    var `items`: List<PurchaseItem>, 
    var `subtotalMinor`: kotlin.Long, 
    var `shippingMinor`: kotlin.Long, 
    var `taxMinor`: kotlin.Long, 
    var `totalMinor`: kotlin.Long, 
    var `currency`: kotlin.String, 
    var `deliveryAddress`: kotlin.String, 
    var `agentCode`: kotlin.String, 
    var `credentialHint`: kotlin.String, 
    var `scopeCeilingMinor`: kotlin.Long, 
    var `scopeRemainingMinor`: kotlin.Long, 
    var `scopeExpiresMs`: kotlin.Long, 
    var `builtAtMs`: kotlin.Long
){
    
    /**
     * Empty, but lets code declare extension functions on PurchaseObject.Companion.
     */
    companion object
}
