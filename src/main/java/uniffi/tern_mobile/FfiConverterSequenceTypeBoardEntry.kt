/*
 * Moves a List<BoardEntry> between Kotlin and a byte buffer as a count followed by the entries,
 * one at a time.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeBoardEntry: FfiConverterRustBuffer<List<BoardEntry>> {
    override fun read(buf: ByteBuffer): List<BoardEntry> {
        val len = buf.getInt()
        return List<BoardEntry>(len) {
            FfiConverterTypeBoardEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<BoardEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeBoardEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<BoardEntry>, buf: ByteBuffer) {
        // buf needs at least allocationSize(value) bytes remaining. Otherwise putInt or a later
        // element write throws BufferOverflowException.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeBoardEntry.write(it, buf)
        }
    }
}
