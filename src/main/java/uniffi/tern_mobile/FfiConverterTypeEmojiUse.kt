/*
 * Converts an EmojiUse to and from a byte buffer as emoji, count and lastUsed, read in the same
 * order write puts them.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeEmojiUse: FfiConverterRustBuffer<EmojiUse> {
    override fun read(buf: ByteBuffer): EmojiUse {
        return EmojiUse(
            emoji = FfiConverterString.read(buf),
            count = FfiConverterUInt.read(buf),
            lastUsed = FfiConverterLong.read(buf),
        )
    }

    /**
     * Sums the three fields' encoded sizes so a buffer can be sized before write fills it.
     */
    override fun allocationSize(value: EmojiUse) = (
            FfiConverterString.allocationSize(value.emoji)
            + FfiConverterUInt.allocationSize(value.count)
            + FfiConverterLong.allocationSize(value.lastUsed)
    )

    override fun write(value: EmojiUse, buf: ByteBuffer) {
            FfiConverterString.write(value.emoji, buf)
            FfiConverterUInt.write(value.count, buf)
            FfiConverterLong.write(value.lastUsed, buf)
    }
}
