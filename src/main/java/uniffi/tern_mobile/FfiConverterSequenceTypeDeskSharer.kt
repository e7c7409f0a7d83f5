/*
 * Reads and writes lists of DeskSharer in a buffer as an Int item count followed by each item, in
 * order, through FfiConverterTypeDeskSharer.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeDeskSharer: FfiConverterRustBuffer<List<DeskSharer>> {
    override fun read(buf: ByteBuffer): List<DeskSharer> {
        val len = buf.getInt()
        // Each call to the element reader advances buf, so items come back in the order they were
        // written.
        return List<DeskSharer>(len) {
            FfiConverterTypeDeskSharer.read(buf)
        }
    }

    override fun allocationSize(value: List<DeskSharer>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDeskSharer.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<DeskSharer>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeDeskSharer.write(it, buf)
        }
    }
}
