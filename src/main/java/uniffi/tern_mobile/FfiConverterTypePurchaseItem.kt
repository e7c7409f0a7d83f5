/*
 * Converts a PurchaseItem to and from a ByteBuffer as a string description, a UInt quantity and a
 * Long unitMinor, in that order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypePurchaseItem: FfiConverterRustBuffer<PurchaseItem> {
    override fun read(buf: ByteBuffer): PurchaseItem {
        return PurchaseItem(
            description = FfiConverterString.read(buf),
            quantity = FfiConverterUInt.read(buf),
            unitMinor = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: PurchaseItem) = (
            FfiConverterString.allocationSize(value.description) +
            FfiConverterUInt.allocationSize(value.quantity) +
            FfiConverterLong.allocationSize(value.unitMinor)
    )

    /**
     * This order matches read above, and allocationSize adds the sizes from the same three
     * converters for this value.
     */
    override fun write(value: PurchaseItem, buf: ByteBuffer) {
        FfiConverterString.write(value.description, buf)
        FfiConverterUInt.write(value.quantity, buf)
        FfiConverterLong.write(value.unitMinor, buf)
    }
}
