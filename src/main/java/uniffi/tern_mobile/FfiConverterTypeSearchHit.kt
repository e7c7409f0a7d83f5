/*
 * Converts a SearchHit to and from a ByteBuffer as seven strings, a long and a float, in that
 * order. Its first eight fields match the SavedMessage converter's layout, and score is added at
 * the end. read, write and allocationSize must keep the same field order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeSearchHit: FfiConverterRustBuffer<SearchHit> {
    override fun read(buf: ByteBuffer): SearchHit {
        // The trailing Float is score and must stay after the Long sentAt, matching write.
        // Otherwise each would be read from the other's bytes.
        return SearchHit(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterFloat.read(buf),
        )
    }

    /**
     * The size is the sum of all nine field sizes.
     */
    override fun allocationSize(value: SearchHit) = (
            FfiConverterString.allocationSize(value.`messageId`) +
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`spaceName`) +
            FfiConverterString.allocationSize(value.`channelId`) +
            FfiConverterString.allocationSize(value.`channelName`) +
            FfiConverterString.allocationSize(value.`author`) +
            FfiConverterString.allocationSize(value.`body`) +
            FfiConverterLong.allocationSize(value.`sentAt`) +
            FfiConverterFloat.allocationSize(value.`score`)
    )

    override fun write(value: SearchHit, buf: ByteBuffer) {
        FfiConverterString.write(value.`messageId`, buf)
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`spaceName`, buf)
        FfiConverterString.write(value.`channelId`, buf)
        FfiConverterString.write(value.`channelName`, buf)
        FfiConverterString.write(value.`author`, buf)
        FfiConverterString.write(value.`body`, buf)
        FfiConverterLong.write(value.`sentAt`, buf)
        FfiConverterFloat.write(value.`score`, buf)
    }
}
