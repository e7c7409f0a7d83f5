/*
 * Maps a nullable PollTile to and from a buffer as a presence byte plus, when present, the
 * PollTile bytes written by FfiConverterTypePollTile.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterOptionalTypePollTile: FfiConverterRustBuffer<PollTile?> {
    override fun read(buf: ByteBuffer): PollTile? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePollTile.read(buf)
    }

    override fun allocationSize(value: PollTile?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // For example, a PollTile needing 20 bytes costs 21 here.
            return 1UL + FfiConverterTypePollTile.allocationSize(value)
        }
    }

    override fun write(value: PollTile?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePollTile.write(value, buf)
        }
    }
}
