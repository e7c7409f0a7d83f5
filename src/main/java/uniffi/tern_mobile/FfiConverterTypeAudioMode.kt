/*
 * Encodes AudioMode as a 4-byte integer in a byte buffer and decodes it back.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAudioMode: FfiConverterRustBuffer<AudioMode> {
    // Variants travel as 1-based ordinals.
    override fun read(buf: ByteBuffer) = try {
        AudioMode.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    /**
     * The size is fixed: every variant takes exactly one Int, matching the single putInt in write.
     */
    override fun allocationSize(value: AudioMode) = 4UL

    override fun write(value: AudioMode, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
