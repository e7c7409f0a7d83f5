package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * @suppress
 */
@Suppress("NOTHING_TO_INLINE")
internal object FfiConverterDouble: FfiConverter<Double, Double> {
    /**
     * Passed natively as an IEEE double, so lift and lower leave the value as it is.
     */
    override inline fun lift(value: Double): Double = value
    override inline fun read(buf: ByteBuffer): Double = buf.getDouble()

    override inline fun lower(value: Double): Double = value
    /**
     * This is always eight bytes, in the buffer's byte order.
     */
    override inline fun allocationSize(value: Double) = 8UL
    override inline fun write(value: Double, buf: ByteBuffer) {
        buf.putDouble(value)
    }
}
