/*
 * Stores each ConnState constant as one 4-byte integer, its ordinal plus one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeConnState: FfiConverterRustBuffer<ConnState> {
    override fun read(buf: ByteBuffer): ConnState {
        return try {
            ConnState.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: ConnState) = 4UL

    override fun write(value: ConnState, buf: ByteBuffer) {
        // Adding one matches read's subtraction, so the first constant is sent as 1.
        buf.putInt(value.ordinal + 1)
    }
}
