/*
 * Encodes an EndReason as a four-byte Int holding its ordinal plus one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeEndReason: FfiConverterRustBuffer<EndReason> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 1 gives the first constant, while 0 gives index -1 and is rethrown as a
        // RuntimeException.
        EndReason.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: EndReason) = 4UL

    override fun write(value: EndReason, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
