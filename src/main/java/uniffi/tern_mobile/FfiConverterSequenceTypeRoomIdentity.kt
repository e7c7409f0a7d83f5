/*
 * Converts List<RoomIdentity> to and from a byte buffer as a 4-byte Int count, then each element
 * in list order, encoded by FfiConverterTypeRoomIdentity.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeRoomIdentity: FfiConverterRustBuffer<List<RoomIdentity>> {
    override fun read(buf: ByteBuffer): List<RoomIdentity> {
        // A negative count makes the List constructor throw IllegalArgumentException.
        val len = buf.getInt()
        return List<RoomIdentity>(len) {
            FfiConverterTypeRoomIdentity.read(buf)
        }
    }

    override fun allocationSize(value: List<RoomIdentity>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeRoomIdentity.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<RoomIdentity>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeRoomIdentity.write(it, buf)
        }
    }

}
