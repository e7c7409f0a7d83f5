/*
 * Converts lists of EmojiUse for the buffer as an Int count followed by each EmojiUse encoded by
 * FfiConverterTypeEmojiUse.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeEmojiUse: FfiConverterRustBuffer<List<EmojiUse>> {
    override fun read(buf: ByteBuffer): List<EmojiUse> {
        val len = buf.getInt()
        return List<EmojiUse>(len) {
            FfiConverterTypeEmojiUse.read(buf)
        }
    }

    override fun allocationSize(value: List<EmojiUse>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeEmojiUse.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<EmojiUse>, buf: ByteBuffer) {
        // The count goes first because read needs it to know how many items follow, and an empty
        // list writes only this Int.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeEmojiUse.write(it, buf)
        }
    }
}
