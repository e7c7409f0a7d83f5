/*
 * Converts DeskShareKind to and from a 4-byte integer tag equal to its ordinal plus one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeDeskShareKind: FfiConverterRustBuffer<DeskShareKind> {
    override fun read(buf: ByteBuffer): DeskShareKind {
        return try {
            // Tag 0 yields index -1 and throws; only 1 up to the constant count decode.
            DeskShareKind.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: DeskShareKind) = 4UL

    override fun write(value: DeskShareKind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
