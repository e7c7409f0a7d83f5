/*
 * Serializes a List<BoardSuggestion> as a 4-byte count followed by the suggestions in order, and
 * reads it back the same way.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeBoardSuggestion: FfiConverterRustBuffer<List<BoardSuggestion>> {
    override fun read(buf: ByteBuffer): List<BoardSuggestion> {
        val len = buf.getInt()
        return List<BoardSuggestion>(len) {
            FfiConverterTypeBoardSuggestion.read(buf)
        }
    }

    override fun allocationSize(value: List<BoardSuggestion>): ULong {
        val sizeForLength = 4UL
        // Elements can have different sizes, so each one is measured on its own before the sizes
        // are added together.
        val sizeForItems = value.map { FfiConverterTypeBoardSuggestion.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<BoardSuggestion>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeBoardSuggestion.write(it, buf)
        }
    }
}
