/*
 * Converts a DeskSharer to and from a byte buffer as two strings, identity then name; read,
 * allocationSize and write keep that one order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeDeskSharer: FfiConverterRustBuffer<DeskSharer> {
    override fun read(buf: ByteBuffer): DeskSharer {
        return DeskSharer(
            identity = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: DeskSharer) = (
            FfiConverterString.allocationSize(value.identity)
            + FfiConverterString.allocationSize(value.name)
    )

    /**
     * Writing name before identity would make read swap the two fields.
     */
    override fun write(value: DeskSharer, buf: ByteBuffer) {
            FfiConverterString.write(value.identity, buf)
            FfiConverterString.write(value.name, buf)
    }
}
