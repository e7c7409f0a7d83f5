/*
 * Reads and writes List<Participant> as a 4-byte count followed by the elements, with each element
 * handed to FfiConverterTypeParticipant. Each call advances the buffer position.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeParticipant: FfiConverterRustBuffer<List<Participant>> {
    override fun read(buf: ByteBuffer): List<Participant> {
        val len = buf.getInt()
        return List<Participant>(len) {
            // Elements are read one after another, in the same order write emitted them.
            FfiConverterTypeParticipant.read(buf)
        }
    }

    override fun allocationSize(value: List<Participant>): ULong {
        val sizeForLength = 4UL
        // Example: two participants needing 10 and 6 bytes give 4 + 16 = 20 bytes in total.
        val sizeForItems = value.map { FfiConverterTypeParticipant.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Participant>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeParticipant.write(it, buf)
        }
    }
}
