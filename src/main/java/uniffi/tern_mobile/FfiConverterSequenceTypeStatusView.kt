/*
 * Converts List<StatusView> to and from bytes as a 4-byte Int count followed by each element, with
 * FfiConverterTypeStatusView doing the per-element work.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeStatusView: FfiConverterRustBuffer<List<StatusView>> {
    override fun read(buf: ByteBuffer): List<StatusView> {
        val len = buf.getInt()
        return List<StatusView>(len) {
            FfiConverterTypeStatusView.read(buf)
        }
    }

    override fun allocationSize(value: List<StatusView>): ULong {
        val sizeForLength = 4UL
        // Adds up each element's own size, so elements of varying length are counted exactly.
        val sizeForItems = value.map { FfiConverterTypeStatusView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<StatusView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeStatusView.write(it, buf)
        }
    }

}
