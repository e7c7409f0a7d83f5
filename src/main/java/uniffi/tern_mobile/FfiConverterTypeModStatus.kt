/*
 * Encodes ModStatus as a 4-byte int equal to its ordinal plus one, so the first constant travels
 * as 1.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModStatus: FfiConverterRustBuffer<ModStatus> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 0, or a value above the constant count, fails the index here.
        ModStatus.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ModStatus) = 4UL

    override fun write(value: ModStatus, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
