/*
 * Converts a List<CallEffect> into a count-prefixed byte sequence and back again, using
 * FfiConverterTypeCallEffect for each element.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeCallEffect: FfiConverterRustBuffer<List<CallEffect>> {
    override fun read(buf: ByteBuffer): List<CallEffect> {
        val len = buf.getInt()
        // Each element read goes on from where the previous one stopped, so reading relies on
        // elements being written in list order.
        return List<CallEffect>(len) {
            FfiConverterTypeCallEffect.read(buf)
        }
    }

    override fun allocationSize(value: List<CallEffect>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeCallEffect.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<CallEffect>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeCallEffect.write(it, buf)
        }
    }
}
