/*
 * Converts a Grounded to and from a byte buffer as text, the flag fullySupported, the string list
 * unsupported and note, in one order shared by read, allocationSize and write.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeGrounded: FfiConverterRustBuffer<Grounded> {
    override fun read(buf: ByteBuffer): Grounded {
        return Grounded(
            text = FfiConverterString.read(buf),
            fullySupported = FfiConverterBoolean.read(buf),
            unsupported = FfiConverterSequenceString.read(buf),
            note = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: Grounded) = (
            FfiConverterString.allocationSize(value.text)
            + FfiConverterBoolean.allocationSize(value.fullySupported)
            + FfiConverterSequenceString.allocationSize(value.unsupported)
            + FfiConverterString.allocationSize(value.note)
    )

    /**
     * The Boolean sits between text and the list, so moving it in write without moving it in read
     * would shift every later field.
     */
    override fun write(value: Grounded, buf: ByteBuffer) {
            FfiConverterString.write(value.text, buf)
            FfiConverterBoolean.write(value.fullySupported, buf)
            FfiConverterSequenceString.write(value.unsupported, buf)
            FfiConverterString.write(value.note, buf)
    }
}
