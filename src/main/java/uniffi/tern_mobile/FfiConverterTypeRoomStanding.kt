/*
 * Encodes a RoomStanding as a four-byte int holding its ordinal plus one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeRoomStanding: FfiConverterRustBuffer<RoomStanding> {
    override fun read(buf: ByteBuffer) = try {
        // Stored values start at 1, so 1 selects the first constant, while 0 gives index -1 and
        // throws.
        RoomStanding.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: RoomStanding) = 4UL

    override fun write(value: RoomStanding, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
