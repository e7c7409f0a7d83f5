/*
 * Moves a nullable EventTile through a byte buffer. The tag is handled here, and the tile's bytes
 * are left to FfiConverterTypeEventTile.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * A tag byte, 0 for null or 1 followed by the value.
 */
public object FfiConverterOptionalTypeEventTile: FfiConverterRustBuffer<EventTile?> {
    override fun read(buf: ByteBuffer): EventTile? {
        // A 0 tag means null and reads nothing more, so the buffer position ends just past the
        // tag.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEventTile.read(buf)
    }

    override fun allocationSize(value: EventTile?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeEventTile.allocationSize(value)
        }
    }

    override fun write(value: EventTile?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEventTile.write(value, buf)
        }
    }
}
