/*
 * Serializes a list of VoiceRoomView as a 4-byte Int length followed by each element, and reads it
 * back in the same order. FfiConverterTypeVoiceRoomView handles each element.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeVoiceRoomView: FfiConverterRustBuffer<List<VoiceRoomView>> {
    override fun read(buf: ByteBuffer): List<VoiceRoomView> {
        val len = buf.getInt()
        return List<VoiceRoomView>(len) {
            FfiConverterTypeVoiceRoomView.read(buf)
        }
    }

    override fun allocationSize(value: List<VoiceRoomView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeVoiceRoomView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<VoiceRoomView>, buf: ByteBuffer) {
        // The count written here must equal the number of elements written after it, because read
        // builds exactly that many.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeVoiceRoomView.write(it, buf)
        }
    }
}
