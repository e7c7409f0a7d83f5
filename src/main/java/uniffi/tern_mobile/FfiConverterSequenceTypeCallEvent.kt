/*
 * Reads and writes a List<CallEvent> as a 4-byte count followed by the events, with each event
 * encoded by FfiConverterTypeCallEvent.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeCallEvent: FfiConverterRustBuffer<List<CallEvent>> {
    override fun read(buf: ByteBuffer): List<CallEvent> {
        val len = buf.getInt()
        return List<CallEvent>(len) {
            FfiConverterTypeCallEvent.read(buf)
        }
    }

    override fun allocationSize(value: List<CallEvent>): ULong {
        val sizeForLength = 4UL
        // This sum has to match the number of bytes write produces, because the buffer is sized
        // from it before write runs.
        val sizeForItems = value.map { FfiConverterTypeCallEvent.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<CallEvent>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeCallEvent.write(it, buf)
        }
    }
}
