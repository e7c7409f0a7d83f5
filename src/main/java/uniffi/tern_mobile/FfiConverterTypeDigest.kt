/*
 * Converts a Digest to and from a byte buffer as eight fields in a fixed order: headline, four
 * string lists, mediaNote, messageCount and generatedBy. read takes them in exactly the order
 * write produces them, because the buffer carries no field names, only positions. allocationSize
 * adds up each field's encoded size so a buffer can be sized before write fills it.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeDigest: FfiConverterRustBuffer<Digest> {
    override fun read(buf: ByteBuffer): Digest {
        return Digest(
            headline = FfiConverterString.read(buf),
            highlights = FfiConverterSequenceString.read(buf),
            decisions = FfiConverterSequenceString.read(buf),
            openQuestions = FfiConverterSequenceString.read(buf),
            actionItems = FfiConverterSequenceString.read(buf),
            mediaNote = FfiConverterString.read(buf),
            messageCount = FfiConverterUInt.read(buf),
            generatedBy = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: Digest) = (
            FfiConverterString.allocationSize(value.headline)
            + FfiConverterSequenceString.allocationSize(value.highlights)
            + FfiConverterSequenceString.allocationSize(value.decisions)
            + FfiConverterSequenceString.allocationSize(value.openQuestions)
            + FfiConverterSequenceString.allocationSize(value.actionItems)
            + FfiConverterString.allocationSize(value.mediaNote)
            + FfiConverterUInt.allocationSize(value.messageCount)
            + FfiConverterString.allocationSize(value.generatedBy)
    )

    /**
     * The four lists are written back to back, so swapping any two, such as decisions and
     * openQuestions, would not fail on read but would put the items in the wrong field.
     */
    override fun write(value: Digest, buf: ByteBuffer) {
            FfiConverterString.write(value.headline, buf)
            FfiConverterSequenceString.write(value.highlights, buf)
            FfiConverterSequenceString.write(value.decisions, buf)
            FfiConverterSequenceString.write(value.openQuestions, buf)
            FfiConverterSequenceString.write(value.actionItems, buf)
            FfiConverterString.write(value.mediaNote, buf)
            FfiConverterUInt.write(value.messageCount, buf)
            FfiConverterString.write(value.generatedBy, buf)
    }
}
