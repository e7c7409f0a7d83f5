/*
 * Encodes ConfirmAlg as a 4-byte integer holding its ordinal plus one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeConfirmAlg: FfiConverterRustBuffer<ConfirmAlg> {
    override fun read(buf: ByteBuffer): ConfirmAlg {
        return try {
            // Wire value 1 selects the first constant; zero or out-of-range values are rethrown as
            // RuntimeException.
            ConfirmAlg.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: ConfirmAlg) = 4UL

    override fun write(value: ConfirmAlg, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
