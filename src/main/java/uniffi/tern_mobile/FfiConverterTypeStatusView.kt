/*
 * Converts a StatusView to and from a ByteBuffer. It has thirteen fields: identifiers, two Long
 * times, several flags, five styling and content strings and a viewers list. Each method walks the
 * fields in one fixed order and hands each field to the converter for its type. read builds the
 * object from that walk, write appends it, and allocationSize predicts the size of the encoded
 * result.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeStatusView : FfiConverterRustBuffer<StatusView> {
    override fun read(buf: ByteBuffer): StatusView {
        // text, background, font, attachmentPath and caption are non-null strings read one after
        // another, so their order here must match write exactly. A swap would still decode without
        // error, but it would put, say, the caption into text.
        return StatusView(
            id = FfiConverterString.read(buf),
            author = FfiConverterString.read(buf),
            isMine = FfiConverterBoolean.read(buf),
            createdAt = FfiConverterLong.read(buf),
            expiresAt = FfiConverterLong.read(buf),
            isText = FfiConverterBoolean.read(buf),
            text = FfiConverterString.read(buf),
            background = FfiConverterString.read(buf),
            font = FfiConverterString.read(buf),
            attachmentPath = FfiConverterString.read(buf),
            caption = FfiConverterString.read(buf),
            viewers = FfiConverterSequenceString.read(buf),
            seenByMe = FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Only the strings and the viewers list change this total from one value to the next.
     */
    override fun allocationSize(value: StatusView) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.author) +
            FfiConverterBoolean.allocationSize(value.isMine) +
            FfiConverterLong.allocationSize(value.createdAt) +
            FfiConverterLong.allocationSize(value.expiresAt) +
            FfiConverterBoolean.allocationSize(value.isText) +
            FfiConverterString.allocationSize(value.text) +
            FfiConverterString.allocationSize(value.background) +
            FfiConverterString.allocationSize(value.font) +
            FfiConverterString.allocationSize(value.attachmentPath) +
            FfiConverterString.allocationSize(value.caption) +
            FfiConverterSequenceString.allocationSize(value.viewers) +
            FfiConverterBoolean.allocationSize(value.seenByMe)
    )

    override fun write(value: StatusView, buf: ByteBuffer) {
            FfiConverterString.write(value.id, buf)
            FfiConverterString.write(value.author, buf)
            FfiConverterBoolean.write(value.isMine, buf)
            FfiConverterLong.write(value.createdAt, buf)
            FfiConverterLong.write(value.expiresAt, buf)
            FfiConverterBoolean.write(value.isText, buf)
            FfiConverterString.write(value.text, buf)
            FfiConverterString.write(value.background, buf)
            FfiConverterString.write(value.font, buf)
            FfiConverterString.write(value.attachmentPath, buf)
            FfiConverterString.write(value.caption, buf)
            FfiConverterSequenceString.write(value.viewers, buf)
            FfiConverterBoolean.write(value.seenByMe, buf)
    }
}
