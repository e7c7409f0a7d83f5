/*
 * Holds a preview outcome: a refusal flag with rule and reason, an optional PurchaseObject, digest
 * and challenge strings, an expiry time and routes.
 */
package uniffi.tern_mobile

data class PurchasePreviewView (
    var `previewId`: kotlin.String, 
    var `refused`: kotlin.Boolean, 
    var `rule`: kotlin.String, 
    var `reason`: kotlin.String, 
    var `object`: PurchaseObject?, 
    var `digestHex`: kotlin.String, 
    var `challengeB64`: kotlin.String, 
    var `expiresMs`: kotlin.Long, 
    var `routes`: kotlin.String
){
    
    companion object
}
