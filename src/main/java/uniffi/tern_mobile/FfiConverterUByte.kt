/*
 * Maps UByte to a single signed byte and back, keeping the bit pattern unchanged.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.UByte

/**
 * @suppress
 */
@Suppress("NOTHING_TO_INLINE")
internal object FfiConverterUByte: FfiConverter<UByte, Byte> {
    /**
     * toUByte reinterprets the bits, so a byte of -1 lifts to 255u, and lower turns 255u back into
     * -1.
     */
    override inline fun lift(value: Byte) = value.toUByte()
    override inline fun read(buf: ByteBuffer) = lift(buf.get())

    override inline fun lower(value: UByte) = value.toByte()
    /**
     * The size is always 1, whatever the value, matching the single put in write.
     */
    override inline fun allocationSize(value: UByte) = 1UL
    override inline fun write(value: UByte, buf: ByteBuffer) {
        buf.put(value.toByte())
    }
}
