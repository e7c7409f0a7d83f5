/*
 * Encodes a SidecarState as a four-byte int equal to its ordinal plus one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeSidecarState: FfiConverterRustBuffer<SidecarState> {
    override fun read(buf: ByteBuffer) = try {
        // The first constant is stored as 1, so a 0 or a too-large value throws.
        SidecarState.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: SidecarState) = 4UL

    override fun write(value: SidecarState, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
