/*
 * Serializes a TranscriptView as text, language, confidence, engineId and generatedBy, in that
 * order, with confidence stored as a Float among four strings. read, allocationSize and write
 * share this order, which fixes the byte layout.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeTranscriptView: FfiConverterRustBuffer<TranscriptView> {
    override fun read(buf: ByteBuffer): TranscriptView {
        // The four string reads match constructor parameters by position, so any change of order
        // here must be mirrored in write, or text and language would silently swap.
        return TranscriptView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterFloat.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: TranscriptView) = (
            FfiConverterString.allocationSize(value.`text`) +
            FfiConverterString.allocationSize(value.`language`) +
            FfiConverterFloat.allocationSize(value.`confidence`) +
            FfiConverterString.allocationSize(value.`engineId`) +
            FfiConverterString.allocationSize(value.`generatedBy`)
    )

    override fun write(value: TranscriptView, buf: ByteBuffer) {
            FfiConverterString.write(value.`text`, buf)
            FfiConverterString.write(value.`language`, buf)
            FfiConverterFloat.write(value.`confidence`, buf)
            FfiConverterString.write(value.`engineId`, buf)
            FfiConverterString.write(value.`generatedBy`, buf)
    }
}
