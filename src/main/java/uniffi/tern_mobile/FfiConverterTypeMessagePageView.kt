/*
 * Serializes a MessagePageView with the messages list first, encoded by
 * FfiConverterSequenceTypeMessageView, then the start, end and total UInts and the hasOlder and
 * hasNewer flags. Because the list comes first, a reader must consume the whole sequence before it
 * reaches start.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMessagePageView: FfiConverterRustBuffer<MessagePageView> {
    override fun read(buf: ByteBuffer): MessagePageView {
        return MessagePageView(
            FfiConverterSequenceTypeMessageView.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Only the messages term depends on the number and content of the messages. The three UInts
     * and two Booleans add a fixed amount to every page.
     */
    override fun allocationSize(value: MessagePageView) = (
            FfiConverterSequenceTypeMessageView.allocationSize(value.messages) +
            FfiConverterUInt.allocationSize(value.start) +
            FfiConverterUInt.allocationSize(value.end) +
            FfiConverterUInt.allocationSize(value.total) +
            FfiConverterBoolean.allocationSize(value.hasOlder) +
            FfiConverterBoolean.allocationSize(value.hasNewer)
    )

    /**
     * The field order here must match read, or the five scalar fields would decode in the wrong
     * slots.
     */
    override fun write(value: MessagePageView, buf: ByteBuffer) {
        FfiConverterSequenceTypeMessageView.write(value.messages, buf)
        FfiConverterUInt.write(value.start, buf)
        FfiConverterUInt.write(value.end, buf)
        FfiConverterUInt.write(value.total, buf)
        FfiConverterBoolean.write(value.hasOlder, buf)
        FfiConverterBoolean.write(value.hasNewer, buf)
    }
}
