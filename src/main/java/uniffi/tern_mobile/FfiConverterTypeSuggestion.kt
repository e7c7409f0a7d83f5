/*
 * Serializes a Suggestion as two consecutive strings, text then generatedBy, into and out of a
 * ByteBuffer; read, write and allocationSize all keep that same field order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeSuggestion: FfiConverterRustBuffer<Suggestion> {
    override fun read(buf: ByteBuffer): Suggestion {
        return Suggestion(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: Suggestion) = (
            FfiConverterString.allocationSize(value.`text`) +
            FfiConverterString.allocationSize(value.`generatedBy`)
    )

    override fun write(value: Suggestion, buf: ByteBuffer) {
            FfiConverterString.write(value.`text`, buf)
            FfiConverterString.write(value.`generatedBy`, buf)
    }
}
