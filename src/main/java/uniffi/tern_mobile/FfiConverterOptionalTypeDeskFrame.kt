/*
 * Encodes an optional DeskFrame in a buffer. Each method branches on null and passes a present
 * frame to FfiConverterTypeDeskFrame, which holds the frame's own layout.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * A tag byte, 0 for null or 1 followed by the value.
 */
public object FfiConverterOptionalTypeDeskFrame: FfiConverterRustBuffer<DeskFrame?> {
    override fun read(buf: ByteBuffer): DeskFrame? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDeskFrame.read(buf)
    }

    override fun allocationSize(value: DeskFrame?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // One tag byte plus the frame's own size estimate. A null frame costs exactly 1 byte.
            return 1UL + FfiConverterTypeDeskFrame.allocationSize(value)
        }
    }

    override fun write(value: DeskFrame?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDeskFrame.write(value, buf)
        }
    }
}
