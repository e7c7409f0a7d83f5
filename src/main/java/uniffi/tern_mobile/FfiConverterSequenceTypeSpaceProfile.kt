/*
 * Moves List<SpaceProfile> across a byte buffer as a 4-byte Int length followed by each profile,
 * encoded and decoded by FfiConverterTypeSpaceProfile.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSpaceProfile: FfiConverterRustBuffer<List<SpaceProfile>> {
    override fun read(buf: ByteBuffer): List<SpaceProfile> {
        val len = buf.getInt()
        // Elements are read in sequence, and each call advances the buffer position past the
        // previous one.
        return List<SpaceProfile>(len) {
            FfiConverterTypeSpaceProfile.read(buf)
        }
    }

    override fun allocationSize(value: List<SpaceProfile>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSpaceProfile.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SpaceProfile>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSpaceProfile.write(it, buf)
        }
    }

}
