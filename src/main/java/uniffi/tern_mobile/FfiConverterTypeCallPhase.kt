/*
 * Stores a CallPhase as ordinal plus one in a 4-byte Int, so the second constant, ordinal 1, is
 * written as 2.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeCallPhase: FfiConverterRustBuffer<CallPhase> {
    override fun read(buf: ByteBuffer) = try {
        // getInt advances four bytes, and a code with no matching constant becomes a
        // RuntimeException.
        CallPhase.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CallPhase) = 4UL

    override fun write(value: CallPhase, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
