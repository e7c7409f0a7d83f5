/*
 * Holds one purchase receipt in eight mutable fields, with data-class value equality and copy.
 */
package uniffi.tern_mobile

data class PurchaseReceiptView (
    var `receiptId`: kotlin.String, 
    var `atMs`: kotlin.Long, 
    var `object`: uniffi.tern_mobile.PurchaseObject, 
    var `digestHex`: kotlin.String, 
    var `reference`: kotlin.String, 
    var `executed`: kotlin.Boolean, 
    var `outcome`: kotlin.String, 
    var `routes`: kotlin.String
) {
    /**
     * Empty, so it only gives companion extension functions a place to attach.
     */
    companion object
}
