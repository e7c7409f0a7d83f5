/*
 * Converts a QuotedMessage to and from its ByteBuffer layout as three strings followed by a
 * boolean, with read, allocationSize and write kept in the same order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeQuotedMessage: FfiConverterRustBuffer<QuotedMessage> {
    override fun read(buf: ByteBuffer): QuotedMessage {
        // The three string reads must follow write's order of messageId, author and body. Swapping
        // them would mix the texts silently.
        return QuotedMessage(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: QuotedMessage) = (
            FfiConverterString.allocationSize(value.`messageId`) +
            FfiConverterString.allocationSize(value.`author`) +
            FfiConverterString.allocationSize(value.`body`) +
            FfiConverterBoolean.allocationSize(value.`unavailable`)
    )

    override fun write(value: QuotedMessage, buf: ByteBuffer) {
        FfiConverterString.write(value.`messageId`, buf)
        FfiConverterString.write(value.`author`, buf)
        FfiConverterString.write(value.`body`, buf)
        FfiConverterBoolean.write(value.`unavailable`, buf)
    }
}
