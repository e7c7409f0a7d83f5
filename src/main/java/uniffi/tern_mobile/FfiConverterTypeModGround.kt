/*
 * Maps each ModGround constant to a 4-byte int equal to its ordinal plus one and back. Reordering
 * the enum's constants therefore changes every encoded value.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModGround: FfiConverterRustBuffer<ModGround> {
    override fun read(buf: ByteBuffer): ModGround {
        return try {
            ModGround.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: ModGround) = 4UL

    override fun write(value: ModGround, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
