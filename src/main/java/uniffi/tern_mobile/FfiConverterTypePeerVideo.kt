/*
 * Encodes each PeerVideo as one four-byte Int, which is why allocationSize is a constant 4.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypePeerVideo: FfiConverterRustBuffer<PeerVideo> {
    // Enum variants are encoded as 1-based indices.
    override fun read(buf: ByteBuffer) = try {
        // An Int of 0 gives index -1, which falls into the catch below.
        PeerVideo.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: PeerVideo) = 4UL

    override fun write(value: PeerVideo, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
