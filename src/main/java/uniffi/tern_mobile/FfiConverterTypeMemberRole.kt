/*
 * Encodes a MemberRole as a 4-byte int equal to its ordinal plus one, so the first constant is
 * written as 1. Reading subtracts one, and an out-of-range value such as 0 raises a
 * RuntimeException.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMemberRole: FfiConverterRustBuffer<MemberRole> {
    override fun read(buf: ByteBuffer) = try {
        MemberRole.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: MemberRole) = 4UL

    override fun write(value: MemberRole, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
