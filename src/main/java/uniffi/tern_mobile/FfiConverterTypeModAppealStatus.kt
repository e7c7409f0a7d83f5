/*
 * Encodes ModAppealStatus as a 4-byte int holding its ordinal plus one, and decodes that int back
 * to a constant. Decoding fails on any value outside 1 to the constant count.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModAppealStatus: FfiConverterRustBuffer<ModAppealStatus> {
    override fun read(buf: ByteBuffer): ModAppealStatus {
        return try {
            ModAppealStatus.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: ModAppealStatus) = 4UL

    override fun write(value: ModAppealStatus, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
