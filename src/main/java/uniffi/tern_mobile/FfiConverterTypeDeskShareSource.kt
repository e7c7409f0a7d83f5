/*
 * Serializes a DeskShareSource as the id string, the kind tag, then the name string, passing the
 * kind to FfiConverterTypeDeskShareKind; read, write and allocationSize share this order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeDeskShareSource: FfiConverterRustBuffer<DeskShareSource> {
    override fun read(buf: ByteBuffer): DeskShareSource {
        return DeskShareSource(
            id = FfiConverterString.read(buf),
            kind = FfiConverterTypeDeskShareKind.read(buf),
            name = FfiConverterString.read(buf),
        )
    }

    /**
     * The kind always adds a fixed 4 bytes, so only the two strings change the total.
     */
    override fun allocationSize(value: DeskShareSource) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterTypeDeskShareKind.allocationSize(value.kind) +
            FfiConverterString.allocationSize(value.name)
    )

    override fun write(value: DeskShareSource, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterTypeDeskShareKind.write(value.kind, buf)
        FfiConverterString.write(value.name, buf)
    }
}
