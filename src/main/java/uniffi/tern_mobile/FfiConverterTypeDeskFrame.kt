/*
 * Moves a DeskFrame through a byte buffer as the identity string, width and height as unsigned
 * ints, the sequence number as an unsigned long, then the RGBA bytes, with read, write and
 * allocationSize sharing that order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * One screen frame handed across the FFI with its pixels as a single
 * RGBA buffer.
 */
object FfiConverterTypeDeskFrame: FfiConverterRustBuffer<DeskFrame> {
    override fun read(buf: ByteBuffer): DeskFrame {
        return DeskFrame(
            identity = FfiConverterString.read(buf),
            width = FfiConverterUInt.read(buf),
            height = FfiConverterUInt.read(buf),
            seq = FfiConverterULong.read(buf),
            rgba = FfiConverterByteArray.read(buf),
        )
    }

    /**
     * Sums the five fields' encoded sizes, so the figure equals the bytes write emits and grows
     * with the length of rgba.
     */
    override fun allocationSize(value: DeskFrame) = (
            FfiConverterString.allocationSize(value.identity) +
            FfiConverterUInt.allocationSize(value.width) +
            FfiConverterUInt.allocationSize(value.height) +
            FfiConverterULong.allocationSize(value.seq) +
            FfiConverterByteArray.allocationSize(value.rgba)
    )

    override fun write(value: DeskFrame, buf: ByteBuffer) {
        FfiConverterString.write(value.identity, buf)
        FfiConverterUInt.write(value.width, buf)
        FfiConverterUInt.write(value.height, buf)
        FfiConverterULong.write(value.seq, buf)
        FfiConverterByteArray.write(value.rgba, buf)
    }
}
