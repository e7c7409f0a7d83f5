/*
 * Maps CallSignalKind to and from a four-byte int that holds its ordinal plus one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeCallSignalKind : FfiConverterRustBuffer<CallSignalKind> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 1 gives index 0, while a 0 or an out-of-range int throws and is rethrown below.
        CallSignalKind.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CallSignalKind) = 4UL

    override fun write(value: CallSignalKind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
