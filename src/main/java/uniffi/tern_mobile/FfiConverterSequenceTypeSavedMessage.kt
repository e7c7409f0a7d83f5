/*
 * Encodes and decodes List<SavedMessage> as a 4-byte Int element count followed by each element,
 * with FfiConverterTypeSavedMessage handling every element.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSavedMessage: FfiConverterRustBuffer<List<SavedMessage>> {
    override fun read(buf: ByteBuffer): List<SavedMessage> {
        val len = buf.getInt()
        return List<SavedMessage>(len) {
            FfiConverterTypeSavedMessage.read(buf)
        }
    }

    override fun allocationSize(value: List<SavedMessage>): ULong {
        // Two elements of 20 and 12 bytes give 4 + 32 = 36; an empty list needs just 4.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSavedMessage.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SavedMessage>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSavedMessage.write(it, buf)
        }
    }

}
