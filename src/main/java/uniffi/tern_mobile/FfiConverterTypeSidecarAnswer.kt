/*
 * Converts a SidecarAnswer to and from a ByteBuffer as nine fields in a fixed order: strings,
 * booleans, a list of strings, a SidecarState, a double and a final string. Each field goes
 * through its own converter, so the nested list and enum are encoded inline at their place in the
 * sequence.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeSidecarAnswer: FfiConverterRustBuffer<SidecarAnswer> {
    override fun read(buf: ByteBuffer): SidecarAnswer {
        // The string list is read fourth and the SidecarState sixth, matching the write order, so
        // moving either line shifts every later field.
        return SidecarAnswer(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeSidecarState.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterDouble.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The list's size comes from its own converter, so this total grows with the number of
     * unsupported entries.
     */
    override fun allocationSize(value: SidecarAnswer) = (
            FfiConverterString.allocationSize(value.`question`) +
            FfiConverterString.allocationSize(value.`answer`) +
            FfiConverterBoolean.allocationSize(value.`fullySupported`) +
            FfiConverterSequenceString.allocationSize(value.`unsupported`) +
            FfiConverterString.allocationSize(value.`note`) +
            FfiConverterTypeSidecarState.allocationSize(value.`state`) +
            FfiConverterBoolean.allocationSize(value.`usedModel`) +
            FfiConverterDouble.allocationSize(value.`tokensPerSecond`) +
            FfiConverterString.allocationSize(value.`generatedBy`)
    )

    override fun write(value: SidecarAnswer, buf: ByteBuffer) {
        FfiConverterString.write(value.`question`, buf)
        FfiConverterString.write(value.`answer`, buf)
        FfiConverterBoolean.write(value.`fullySupported`, buf)
        FfiConverterSequenceString.write(value.`unsupported`, buf)
        FfiConverterString.write(value.`note`, buf)
        FfiConverterTypeSidecarState.write(value.`state`, buf)
        FfiConverterBoolean.write(value.`usedModel`, buf)
        FfiConverterDouble.write(value.`tokensPerSecond`, buf)
        FfiConverterString.write(value.`generatedBy`, buf)
    }
}
