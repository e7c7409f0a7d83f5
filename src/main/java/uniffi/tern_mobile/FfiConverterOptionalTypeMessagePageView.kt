/*
 * Encodes a nullable MessagePageView as one tag byte, which is 0 for null and 1 for a value,
 * followed by the bytes from FfiConverterTypeMessagePageView when a value is present.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeMessagePageView: FfiConverterRustBuffer<MessagePageView?> {
    override fun read(buf: ByteBuffer): MessagePageView? {
        // Any nonzero tag counts as present, and the tag byte is consumed before the check.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeMessagePageView.read(buf)
    }

    override fun allocationSize(value: MessagePageView?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The extra byte is the tag, so read, write and allocationSize agree on the layout.
            return 1UL + FfiConverterTypeMessagePageView.allocationSize(value)
        }
    }

    override fun write(value: MessagePageView?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeMessagePageView.write(value, buf)
        }
    }
}
