/*
 * Encodes a CallNotice as a 4-byte Int holding ordinal plus one. Decoding subtracts one and
 * indexes values().
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeCallNotice: FfiConverterRustBuffer<CallNotice> {
    override fun read(buf: ByteBuffer) = try {
        // A code of 0, a negative code or one above the constant count throws RuntimeException.
        CallNotice.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CallNotice) = 4UL

    override fun write(value: CallNotice, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
