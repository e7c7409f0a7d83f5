/*
 * Encodes List<Suggestion> as a 4-byte Int count plus each suggestion in list order, and decodes
 * it in the same order through FfiConverterTypeSuggestion.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSuggestion: FfiConverterRustBuffer<List<Suggestion>> {
    override fun read(buf: ByteBuffer): List<Suggestion> {
        val len = buf.getInt()
        return List<Suggestion>(len) {
            FfiConverterTypeSuggestion.read(buf)
        }
    }

    override fun allocationSize(value: List<Suggestion>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSuggestion.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Suggestion>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Elements go out in list order, which read restores, so the list round-trips unchanged.
        value.forEach {
            FfiConverterTypeSuggestion.write(it, buf)
        }
    }

}
