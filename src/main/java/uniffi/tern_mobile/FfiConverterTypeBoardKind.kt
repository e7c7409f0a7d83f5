/*
 * Stores a BoardKind as a 4-byte Int of ordinal plus one, which is why allocationSize is a
 * constant 4.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeBoardKind: FfiConverterRustBuffer<BoardKind> {
    override fun read(buf: ByteBuffer) = try {
        // Subtracting one undoes the write offset, and codes outside 1..count throw
        // RuntimeException.
        BoardKind.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: BoardKind) = 4UL

    override fun write(value: BoardKind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
