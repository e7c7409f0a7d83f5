/*
 * Holds a purchase's result in seven mutable fields, compared by value as a data class.
 */
package uniffi.tern_mobile

data class PurchaseResultView (
    var `executed`: kotlin.Boolean, 
    var `receiptId`: kotlin.String, 
    var `reference`: kotlin.String, 
    var `rule`: kotlin.String, 
    var `reason`: kotlin.String, 
    var `digestHex`: kotlin.String, 
    var `routes`: kotlin.String
) {
    companion object
}
