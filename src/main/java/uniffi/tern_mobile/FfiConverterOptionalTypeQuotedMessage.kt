/*
 * Carries a QuotedMessage that may be absent: a leading byte marks presence, and only a present
 * value adds further bytes through FfiConverterTypeQuotedMessage.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeQuotedMessage: FfiConverterRustBuffer<QuotedMessage?> {
    override fun read(buf: ByteBuffer): QuotedMessage? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeQuotedMessage.read(buf)
    }

    override fun allocationSize(value: QuotedMessage?): ULong {
        if (value == null) {
            // Null costs just the tag byte, which matches the single put(0) in write.
            return 1UL
        } else {
            return 1UL + FfiConverterTypeQuotedMessage.allocationSize(value)
        }
    }

    override fun write(value: QuotedMessage?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeQuotedMessage.write(value, buf)
        }
    }
}
