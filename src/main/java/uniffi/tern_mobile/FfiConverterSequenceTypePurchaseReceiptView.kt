/*
 * Converts List<PurchaseReceiptView> to and from a buffer as a 4-byte count plus each element.
 * FfiConverterTypePurchaseReceiptView encodes the elements.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypePurchaseReceiptView: FfiConverterRustBuffer<List<PurchaseReceiptView>> {
    override fun read(buf: ByteBuffer): List<PurchaseReceiptView> {
        // The count read here sets how many receipts the List builder decodes.
        val len = buf.getInt()
        return List<PurchaseReceiptView>(len) {
            FfiConverterTypePurchaseReceiptView.read(buf)
        }
    }

    override fun allocationSize(value: List<PurchaseReceiptView>): ULong {
        val sizeForLength = 4UL
        // The total is 4 bytes for the count plus each receipt's own size, summed as ULong.
        val sizeForItems = value.map { FfiConverterTypePurchaseReceiptView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<PurchaseReceiptView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypePurchaseReceiptView.write(it, buf)
        }
    }
}
