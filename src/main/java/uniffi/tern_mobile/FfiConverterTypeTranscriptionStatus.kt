/*
 * Serializes a TranscriptionStatus of eight fields in a fixed order: engineCompiled and
 * modelPresent as Booleans, modelBytes as a Long, modelFile and modelPath as strings, languages as
 * a string sequence, then engineId and generatedBy as strings. read, allocationSize and write all
 * follow this order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeTranscriptionStatus: FfiConverterRustBuffer<TranscriptionStatus> {
    override fun read(buf: ByteBuffer): TranscriptionStatus {
        // Values reach the constructor by position, so the Boolean and string reads depend only on
        // where they sit; moving one would still compile but assign values to the wrong fields.
        return TranscriptionStatus(
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The sum must cover every field that write puts out.
     */
    override fun allocationSize(value: TranscriptionStatus) = (
            FfiConverterBoolean.allocationSize(value.`engineCompiled`) +
            FfiConverterBoolean.allocationSize(value.`modelPresent`) +
            FfiConverterLong.allocationSize(value.`modelBytes`) +
            FfiConverterString.allocationSize(value.`modelFile`) +
            FfiConverterString.allocationSize(value.`modelPath`) +
            FfiConverterSequenceString.allocationSize(value.`languages`) +
            FfiConverterString.allocationSize(value.`engineId`) +
            FfiConverterString.allocationSize(value.`generatedBy`)
    )

    override fun write(value: TranscriptionStatus, buf: ByteBuffer) {
            FfiConverterBoolean.write(value.`engineCompiled`, buf)
            FfiConverterBoolean.write(value.`modelPresent`, buf)
            FfiConverterLong.write(value.`modelBytes`, buf)
            FfiConverterString.write(value.`modelFile`, buf)
            FfiConverterString.write(value.`modelPath`, buf)
            FfiConverterSequenceString.write(value.`languages`, buf)
            FfiConverterString.write(value.`engineId`, buf)
            FfiConverterString.write(value.`generatedBy`, buf)
    }
}
