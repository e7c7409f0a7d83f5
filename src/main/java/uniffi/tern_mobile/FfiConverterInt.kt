package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * @suppress
 */
@Suppress("NOTHING_TO_INLINE")
internal object FfiConverterInt: FfiConverter<Int, Int> {
    /**
     * Passed natively as a 32-bit int, so lift and lower leave the value as it is.
     */
    override inline fun lift(value: Int): Int = value
    override inline fun read(buf: ByteBuffer): Int = buf.getInt()

    override inline fun lower(value: Int): Int = value
    /**
     * This is always four bytes, in the buffer's byte order.
     */
    override inline fun allocationSize(value: Int) = 4UL
    override inline fun write(value: Int, buf: ByteBuffer) {
        buf.putInt(value)
    }
}
