/*
 * Serializes AppleModelStatus as one 4-byte integer, so every variant takes the same space.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAppleModelStatus: FfiConverterRustBuffer<AppleModelStatus> {
    // Variants travel as 1-based ordinals.
    override fun read(buf: ByteBuffer) = try {
        AppleModelStatus.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // Reached on any stored value outside 1 to the variant count, including 0.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: AppleModelStatus) = 4UL

    override fun write(value: AppleModelStatus, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
