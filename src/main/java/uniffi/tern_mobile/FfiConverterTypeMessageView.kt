/*
 * Converts MessageView records to and from a ByteBuffer for the uniffi Rust-buffer bridge by
 * encoding its 28 fields one after another in a single fixed order. The fields carry no tags or
 * names, so read, allocationSize and write must all visit the fields in the same order. Nested
 * values are delegated to their own converters: the reactions, the message kind, the optional
 * quoted message, the viewer list and the optional file. The object keeps no state of its own, and
 * all progress lives in the buffer's position.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMessageView: FfiConverterRustBuffer<MessageView> {
    /**
     * Each converter call consumes its field's bytes and advances buf. Kotlin evaluates these
     * arguments left to right, so they are decoded in exactly the order write emits them. They are
     * passed by position, so the MessageView constructor's parameter order must match this
     * sequence too. A mismatch at any slot shifts every later field and misreads the rest of the
     * record.
     */
    override fun read(buf: ByteBuffer): MessageView {
        return MessageView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceTypeReactionView.read(buf),
            FfiConverterTypeMessageKind.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalTypeQuotedMessage.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeFileView.read(buf),
        )
    }

    /**
     * Adds up the encoded size of every field in the same order as write. The total must cover
     * every byte that write puts into the buffer. Strings, the two sequences and the two optionals
     * are measured from the actual value, so the total changes from one message to the next.
     */
    override fun allocationSize(value: MessageView) = (
            FfiConverterString.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`author`) +
            FfiConverterString.allocationSize(value.`body`) +
            FfiConverterLong.allocationSize(value.`sentAt`) +
            FfiConverterBoolean.allocationSize(value.`deleted`) +
            FfiConverterBoolean.allocationSize(value.`isVoiceNote`) +
            FfiConverterBoolean.allocationSize(value.`pending`) +
            FfiConverterBoolean.allocationSize(value.`mine`) +
            FfiConverterBoolean.allocationSize(value.`readByAll`) +
            FfiConverterBoolean.allocationSize(value.`edited`) +
            FfiConverterSequenceTypeReactionView.allocationSize(value.`reactions`) +
            FfiConverterTypeMessageKind.allocationSize(value.`kind`) +
            FfiConverterString.allocationSize(value.`attachmentPath`) +
            FfiConverterLong.allocationSize(value.`durationMs`) +
            FfiConverterString.allocationSize(value.`replyTo`) +
            FfiConverterOptionalTypeQuotedMessage.allocationSize(value.`quoted`) +
            FfiConverterBoolean.allocationSize(value.`forwarded`) +
            FfiConverterString.allocationSize(value.`forwardedFrom`) +
            FfiConverterBoolean.allocationSize(value.`pinned`) +
            FfiConverterBoolean.allocationSize(value.`starred`) +
            FfiConverterLong.allocationSize(value.`expiresAt`) +
            FfiConverterBoolean.allocationSize(value.`expired`) +
            FfiConverterBoolean.allocationSize(value.`viewOnce`) +
            FfiConverterBoolean.allocationSize(value.`viewOnceOpened`) +
            FfiConverterBoolean.allocationSize(value.`viewOnceReady`) +
            FfiConverterSequenceString.allocationSize(value.`viewOnceViewers`) +
            FfiConverterBoolean.allocationSize(value.`systemNotice`) +
            FfiConverterOptionalTypeFileView.allocationSize(value.`file`)
    )

    override fun write(value: MessageView, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`author`, buf)
        FfiConverterString.write(value.`body`, buf)
        FfiConverterLong.write(value.`sentAt`, buf)
        FfiConverterBoolean.write(value.`deleted`, buf)
        FfiConverterBoolean.write(value.`isVoiceNote`, buf)
        FfiConverterBoolean.write(value.`pending`, buf)
        FfiConverterBoolean.write(value.`mine`, buf)
        FfiConverterBoolean.write(value.`readByAll`, buf)
        FfiConverterBoolean.write(value.`edited`, buf)
        FfiConverterSequenceTypeReactionView.write(value.`reactions`, buf)
        FfiConverterTypeMessageKind.write(value.`kind`, buf)
        FfiConverterString.write(value.`attachmentPath`, buf)
        FfiConverterLong.write(value.`durationMs`, buf)
        FfiConverterString.write(value.`replyTo`, buf)
        // quoted is nullable and goes through its optional converter, which alone decides how
        // absence is encoded. read uses the matching optional converter at this same position.
        FfiConverterOptionalTypeQuotedMessage.write(value.`quoted`, buf)
        FfiConverterBoolean.write(value.`forwarded`, buf)
        FfiConverterString.write(value.`forwardedFrom`, buf)
        FfiConverterBoolean.write(value.`pinned`, buf)
        FfiConverterBoolean.write(value.`starred`, buf)
        FfiConverterLong.write(value.`expiresAt`, buf)
        FfiConverterBoolean.write(value.`expired`, buf)
        FfiConverterBoolean.write(value.`viewOnce`, buf)
        FfiConverterBoolean.write(value.`viewOnceOpened`, buf)
        FfiConverterBoolean.write(value.`viewOnceReady`, buf)
        FfiConverterSequenceString.write(value.`viewOnceViewers`, buf)
        FfiConverterBoolean.write(value.`systemNotice`, buf)
        // file is the last field. A new MessageView field must be placed at the same position
        // here, at the end of read and at the end of allocationSize.
        FfiConverterOptionalTypeFileView.write(value.`file`, buf)
    }
}
