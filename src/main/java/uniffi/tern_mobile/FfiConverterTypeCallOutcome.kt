/*
 * Maps CallOutcome to a 4-byte Int code of ordinal plus one, and back, so reordering the constants
 * changes their codes.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeCallOutcome: FfiConverterRustBuffer<CallOutcome> {
    override fun read(buf: ByteBuffer) = try {
        // Codes below 1 or beyond the constant count raise RuntimeException.
        CallOutcome.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CallOutcome) = 4UL

    override fun write(value: CallOutcome, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
