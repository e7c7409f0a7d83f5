/*
 * Encodes ModOutcome as a 4-byte int equal to its ordinal plus one, so the second constant travels
 * as 2.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModOutcome: FfiConverterRustBuffer<ModOutcome> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 0, or a value past the last constant, fails the index here.
        ModOutcome.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ModOutcome) = 4UL

    override fun write(value: ModOutcome, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
