package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * @suppress
 */
@Suppress("NOTHING_TO_INLINE")
internal object FfiConverterFloat: FfiConverter<Float, Float> {
    /**
     * Passed natively as an IEEE single, so lift and lower leave the value as it is.
     */
    override inline fun lift(value: Float): Float = value
    override inline fun read(buf: ByteBuffer): Float = buf.getFloat()

    override inline fun lower(value: Float): Float = value
    /**
     * This is always four bytes, in the buffer's byte order.
     */
    override inline fun allocationSize(value: Float) = 4UL
    override inline fun write(value: Float, buf: ByteBuffer) {
        buf.putFloat(value)
    }
}
