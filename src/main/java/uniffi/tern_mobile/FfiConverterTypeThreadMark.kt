/*
 * Serializes a ThreadMark as six fields in a fixed order: two strings (messageId, inThreadOf), two
 * UInts (replyCount, unread), a Long (lastReplyAt) and a string sequence (participants). read,
 * allocationSize and write each walk that same order, which fixes the byte layout.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeThreadMark: FfiConverterRustBuffer<ThreadMark> {
    override fun read(buf: ByteBuffer): ThreadMark {
        // The constructor takes these by position; the two string reads, and likewise the two UInt
        // reads, have the same type, so swapping either pair would still compile but put values in
        // the wrong fields.
        return ThreadMark(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: ThreadMark) = (
            FfiConverterString.allocationSize(value.`messageId`) +
            FfiConverterString.allocationSize(value.`inThreadOf`) +
            FfiConverterUInt.allocationSize(value.`replyCount`) +
            FfiConverterUInt.allocationSize(value.`unread`) +
            FfiConverterLong.allocationSize(value.`lastReplyAt`) +
            FfiConverterSequenceString.allocationSize(value.`participants`)
    )

    override fun write(value: ThreadMark, buf: ByteBuffer) {
            FfiConverterString.write(value.`messageId`, buf)
            FfiConverterString.write(value.`inThreadOf`, buf)
            FfiConverterUInt.write(value.`replyCount`, buf)
            FfiConverterUInt.write(value.`unread`, buf)
            FfiConverterLong.write(value.`lastReplyAt`, buf)
            FfiConverterSequenceString.write(value.`participants`, buf)
    }
}
