/*
 * Encodes AiTier as a 4-byte integer in a byte buffer and decodes it back.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAiTier: FfiConverterRustBuffer<AiTier> {
    // Variants travel as 1-based ordinals.
    override fun read(buf: ByteBuffer) = try {
        AiTier.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: AiTier) = 4UL

    override fun write(value: AiTier, buf: ByteBuffer) {
        // The first variant is written as 1 and the second as 2, so read's minus one restores the
        // ordinal.
        buf.putInt(value.ordinal + 1)
    }
}
