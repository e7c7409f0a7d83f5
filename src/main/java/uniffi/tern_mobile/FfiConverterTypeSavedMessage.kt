/*
 * Converts a SavedMessage to and from a ByteBuffer as seven strings followed by one long, each
 * handled by its own field converter. The three methods share one field order, and that order is
 * the whole wire format, since no field tags are written.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeSavedMessage: FfiConverterRustBuffer<SavedMessage> {
    override fun read(buf: ByteBuffer): SavedMessage {
        // Reads are positional. Swapping two string lines would quietly put, say, the body into
        // the author field without any error, because all seven fields have the same type.
        return SavedMessage(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * The size is summed over the same eight fields that write emits.
     */
    override fun allocationSize(value: SavedMessage) = (
            FfiConverterString.allocationSize(value.`messageId`) +
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`spaceName`) +
            FfiConverterString.allocationSize(value.`channelId`) +
            FfiConverterString.allocationSize(value.`channelName`) +
            FfiConverterString.allocationSize(value.`author`) +
            FfiConverterString.allocationSize(value.`body`) +
            FfiConverterLong.allocationSize(value.`sentAt`)
    )

    override fun write(value: SavedMessage, buf: ByteBuffer) {
        FfiConverterString.write(value.`messageId`, buf)
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`spaceName`, buf)
        FfiConverterString.write(value.`channelId`, buf)
        FfiConverterString.write(value.`channelName`, buf)
        FfiConverterString.write(value.`author`, buf)
        FfiConverterString.write(value.`body`, buf)
        FfiConverterLong.write(value.`sentAt`, buf)
    }
}
