/*
 * Converts a list of ThreadMark values to and from a byte buffer. The list is a 4-byte Int count
 * followed by each element in order, and every element is delegated to FfiConverterTypeThreadMark.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeThreadMark: FfiConverterRustBuffer<List<ThreadMark>> {
    override fun read(buf: ByteBuffer): List<ThreadMark> {
        val len = buf.getInt()
        return List<ThreadMark>(len) {
            FfiConverterTypeThreadMark.read(buf)
        }
    }

    override fun allocationSize(value: List<ThreadMark>): ULong {
        // The list reserves 4 bytes for the Int count, so two elements sized 10 and 20 need 34
        // bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeThreadMark.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ThreadMark>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeThreadMark.write(it, buf)
        }
    }
}
