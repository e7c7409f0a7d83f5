/*
 * Encodes and decodes a List of MemoryItemView as a 4-byte Int count followed by the items, each
 * handled by FfiConverterTypeMemoryItemView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeMemoryItemView: FfiConverterRustBuffer<List<MemoryItemView>> {
    override fun read(buf: ByteBuffer): List<MemoryItemView> {
        val len = buf.getInt()
        return List<MemoryItemView>(len) {
            FfiConverterTypeMemoryItemView.read(buf)
        }
    }

    override fun allocationSize(value: List<MemoryItemView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeMemoryItemView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MemoryItemView>, buf: ByteBuffer) {
        // The count goes first because read takes its element count from this same position before
        // it decodes any item.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeMemoryItemView.write(it, buf)
        }
    }
}
