/*
 * Serializes List<ReactionView> as a 4-byte element count followed by every element, each encoded
 * by FfiConverterTypeReactionView. Read reverses write, using the same order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeReactionView: FfiConverterRustBuffer<List<ReactionView>> {
    override fun read(buf: ByteBuffer): List<ReactionView> {
        val len = buf.getInt()
        return List<ReactionView>(len) {
            FfiConverterTypeReactionView.read(buf)
        }
    }

    override fun allocationSize(value: List<ReactionView>): ULong {
        val sizeForLength = 4UL
        // Example: three reactions of 5 bytes each give 4 + 15 = 19 bytes.
        val sizeForItems = value.map { FfiConverterTypeReactionView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ReactionView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Each reaction is written in list order after the count.
        value.forEach {
            FfiConverterTypeReactionView.write(it, buf)
        }
    }
}
