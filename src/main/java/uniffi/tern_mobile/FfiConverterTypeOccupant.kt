/*
 * Moves an Occupant across the foreign boundary as device, name and then the isMe flag, which read
 * passes back positionally into the constructor.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeOccupant: FfiConverterRustBuffer<Occupant> {
    override fun read(buf: ByteBuffer): Occupant {
        return Occupant(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: Occupant) = (
            FfiConverterString.allocationSize(value.device) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterBoolean.allocationSize(value.isMe)
    )

    /**
     * Write order must mirror read: swapping the two strings would exchange device and name on the
     * other side.
     */
    override fun write(value: Occupant, buf: ByteBuffer) {
        FfiConverterString.write(value.device, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterBoolean.write(value.isMe, buf)
    }
}
