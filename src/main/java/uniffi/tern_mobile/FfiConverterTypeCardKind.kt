package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * Encodes CardKind as a 4-byte Int holding ordinal plus one.
 */
object FfiConverterTypeCardKind : FfiConverterRustBuffer<CardKind> {
    override fun read(buf: ByteBuffer) = try {
        CardKind.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CardKind) = 4UL

    override fun write(value: CardKind, buf: ByteBuffer) {
        // Reordering the CardKind constants changes every encoded value.
        buf.putInt(value.ordinal + 1)
    }
}
