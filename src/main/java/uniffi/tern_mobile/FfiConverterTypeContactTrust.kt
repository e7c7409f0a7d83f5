/*
 * Reads and writes ContactTrust as a 4-byte integer one above the constant's ordinal.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeContactTrust: FfiConverterRustBuffer<ContactTrust> {
    override fun read(buf: ByteBuffer): ContactTrust {
        return try {
            ContactTrust.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    /**
     * Size is fixed at 4 bytes because every constant is just its integer tag.
     */
    override fun allocationSize(value: ContactTrust) = 4UL

    override fun write(value: ContactTrust, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
