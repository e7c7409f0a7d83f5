/*
 * Serializes a List of ModLogEntry into a buffer, and back, as an Int entry count followed by each
 * entry through FfiConverterTypeModLogEntry.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeModLogEntry: FfiConverterRustBuffer<List<ModLogEntry>> {
    override fun read(buf: ByteBuffer): List<ModLogEntry> {
        val len = buf.getInt()
        return List<ModLogEntry>(len) {
            FfiConverterTypeModLogEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<ModLogEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeModLogEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ModLogEntry>, buf: ByteBuffer) {
        // This count must equal the number of entries written after it, since read decodes exactly
        // that many.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeModLogEntry.write(it, buf)
        }
    }
}
