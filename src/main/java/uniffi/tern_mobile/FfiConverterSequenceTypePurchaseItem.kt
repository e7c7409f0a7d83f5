/*
 * Encodes List<PurchaseItem> into a buffer and back. It lays out a 4-byte element count, then each
 * PurchaseItem as written by FfiConverterTypePurchaseItem.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypePurchaseItem: FfiConverterRustBuffer<List<PurchaseItem>> {
    override fun read(buf: ByteBuffer): List<PurchaseItem> {
        // The count comes first, and read then consumes exactly the bytes that write produced.
        val len = buf.getInt()
        return List<PurchaseItem>(len) {
            FfiConverterTypePurchaseItem.read(buf)
        }
    }

    override fun allocationSize(value: List<PurchaseItem>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypePurchaseItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<PurchaseItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Elements go out in list order, which is the order read restores them in.
        value.forEach {
            FfiConverterTypePurchaseItem.write(it, buf)
        }
    }
}
