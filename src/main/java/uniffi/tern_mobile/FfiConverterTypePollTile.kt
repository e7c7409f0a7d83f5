/*
 * Converts a PollTile to and from a ByteBuffer, reading, sizing and writing its six fields in one
 * shared order through the per-type converters.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypePollTile: FfiConverterRustBuffer<PollTile> {
    override fun read(buf: ByteBuffer): PollTile {
        // The three string fields come first and leader comes after totalVotes, so read must keep
        // this exact interleaving to stay in step with write.
        return PollTile(
            messageId = FfiConverterString.read(buf),
            channelId = FfiConverterString.read(buf),
            question = FfiConverterString.read(buf),
            totalVotes = FfiConverterUInt.read(buf),
            leader = FfiConverterString.read(buf),
            sentAt = FfiConverterLong.read(buf),
        )
    }

    /**
     * The total equals the number of bytes write emits for this value, because both use the same
     * converters on the same fields.
     */
    override fun allocationSize(value: PollTile) = (
            FfiConverterString.allocationSize(value.messageId) +
            FfiConverterString.allocationSize(value.channelId) +
            FfiConverterString.allocationSize(value.question) +
            FfiConverterUInt.allocationSize(value.totalVotes) +
            FfiConverterString.allocationSize(value.leader) +
            FfiConverterLong.allocationSize(value.sentAt)
    )

    override fun write(value: PollTile, buf: ByteBuffer) {
        FfiConverterString.write(value.messageId, buf)
        FfiConverterString.write(value.channelId, buf)
        FfiConverterString.write(value.question, buf)
        FfiConverterUInt.write(value.totalVotes, buf)
        FfiConverterString.write(value.leader, buf)
        FfiConverterLong.write(value.sentAt, buf)
    }
}
