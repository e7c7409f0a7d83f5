/*
 * Encodes and decodes List<Occupant> as a 4-byte count followed by each Occupant, using
 * FfiConverterTypeOccupant for the elements. Write and read use the same layout.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeOccupant: FfiConverterRustBuffer<List<Occupant>> {
    override fun read(buf: ByteBuffer): List<Occupant> {
        val len = buf.getInt()
        return List<Occupant>(len) {
            FfiConverterTypeOccupant.read(buf)
        }
    }

    override fun allocationSize(value: List<Occupant>): ULong {
        // These 4 bytes hold the count, so an empty list needs exactly 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeOccupant.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Occupant>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeOccupant.write(it, buf)
        }
    }
}
