/*
 * Encodes AudioRoute as a 4-byte integer, ordinal plus one, and reads it back by subtracting one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAudioRoute: FfiConverterRustBuffer<AudioRoute> {
    // Variants travel as 1-based ordinals.
    override fun read(buf: ByteBuffer) = try {
        // getInt advances the buffer by four bytes, so the next converter reads from just after
        // this value.
        AudioRoute.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: AudioRoute) = 4UL

    override fun write(value: AudioRoute, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
