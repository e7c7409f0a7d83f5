/*
 * Encodes and decodes lists of DeskShareSource as a 4-byte length prefix followed by the items,
 * encoded one after another by FfiConverterTypeDeskShareSource.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeDeskShareSource: FfiConverterRustBuffer<List<DeskShareSource>> {
    override fun read(buf: ByteBuffer): List<DeskShareSource> {
        val len = buf.getInt()
        return List<DeskShareSource>(len) {
            FfiConverterTypeDeskShareSource.read(buf)
        }
    }

    override fun allocationSize(value: List<DeskShareSource>): ULong {
        val sizeForLength = 4UL
        // Adds up each item's own size so the total matches what write produces, and an empty list
        // needs only the 4 count bytes.
        val sizeForItems = value.map { FfiConverterTypeDeskShareSource.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<DeskShareSource>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeDeskShareSource.write(it, buf)
        }
    }
}
