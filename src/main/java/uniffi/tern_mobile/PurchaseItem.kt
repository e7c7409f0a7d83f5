package uniffi.tern_mobile

/** One purchase line item; all money in minor units. */
data class PurchaseItem(
    var description: kotlin.String,
    var quantity: kotlin.UInt,
    var unitMinor: kotlin.Long
) {
    /**
     * Kept empty so extensions can be declared on PurchaseItem.Companion.
     */
    companion object
}
