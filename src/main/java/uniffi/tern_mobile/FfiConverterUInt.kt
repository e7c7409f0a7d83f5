/*
 * Maps UInt to a signed Int and back, keeping the bit pattern unchanged.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.UInt

/**
 * @suppress
 */
@Suppress("NOTHING_TO_INLINE")
internal object FfiConverterUInt: FfiConverter<UInt, Int> {
    /**
     * toUInt reinterprets the bits, so Int -1 lifts to 4294967295u, and lower turns it back into
     * -1.
     */
    override inline fun lift(value: Int) = value.toUInt()
    override inline fun read(buf: ByteBuffer) = lift(buf.getInt())

    override inline fun lower(value: UInt) = value.toInt()
    /**
     * The size is always 4, whatever the value, matching the single putInt in write.
     */
    override inline fun allocationSize(value: UInt) = 4UL
    override inline fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(value.toInt())
    }
}
