/*
 * Converts an EventTile to and from a byte buffer as four strings, then the UInt going and the
 * Long sentAt, in one fixed order shared by read, allocationSize and write.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeEventTile: FfiConverterRustBuffer<EventTile> {
    override fun read(buf: ByteBuffer): EventTile {
        // The four strings carry no labels, so messageId, channelId, title and whenText are told
        // apart only by position, and read must take them in the order write emits.
        return EventTile(
            messageId = FfiConverterString.read(buf),
            channelId = FfiConverterString.read(buf),
            title = FfiConverterString.read(buf),
            whenText = FfiConverterString.read(buf),
            going = FfiConverterUInt.read(buf),
            sentAt = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: EventTile) = (
            FfiConverterString.allocationSize(value.messageId)
            + FfiConverterString.allocationSize(value.channelId)
            + FfiConverterString.allocationSize(value.title)
            + FfiConverterString.allocationSize(value.whenText)
            + FfiConverterUInt.allocationSize(value.going)
            + FfiConverterLong.allocationSize(value.sentAt)
    )

    override fun write(value: EventTile, buf: ByteBuffer) {
            FfiConverterString.write(value.messageId, buf)
            FfiConverterString.write(value.channelId, buf)
            FfiConverterString.write(value.title, buf)
            FfiConverterString.write(value.whenText, buf)
            FfiConverterUInt.write(value.going, buf)
            FfiConverterLong.write(value.sentAt, buf)
    }
}
