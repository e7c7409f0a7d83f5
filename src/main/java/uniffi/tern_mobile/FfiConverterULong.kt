/*
 * Maps ULong to a signed Long and back, keeping the bit pattern unchanged.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

/**
 * @suppress
 */
@Suppress("NOTHING_TO_INLINE")
internal object FfiConverterULong: FfiConverter<ULong, Long> {
    /**
     * toULong reinterprets the bits, so Long -1 lifts to 18446744073709551615u, and lower turns it
     * back into -1.
     */
    override inline fun lift(value: Long) = value.toULong()
    override inline fun read(buf: ByteBuffer) = lift(buf.getLong())

    override inline fun lower(value: ULong) = value.toLong()
    /**
     * The size is always 8, whatever the value, matching the single putLong in write.
     */
    override inline fun allocationSize(value: ULong) = 8UL
    override inline fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
