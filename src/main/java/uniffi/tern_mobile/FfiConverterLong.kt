package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * @suppress
 */
@Suppress("NOTHING_TO_INLINE")
internal object FfiConverterLong: FfiConverter<Long, Long> {
    /**
     * Passed natively as a 64-bit int, so lift and lower leave the value as it is.
     */
    override inline fun lift(value: Long): Long = value
    override inline fun read(buf: ByteBuffer): Long = buf.getLong()

    override inline fun lower(value: Long): Long = value
    /**
     * This is always eight bytes, in the buffer's byte order.
     */
    override inline fun allocationSize(value: Long) = 8UL
    override inline fun write(value: Long, buf: ByteBuffer) {
        buf.putLong(value)
    }
}
