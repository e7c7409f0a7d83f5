/*
 * Encodes a ModTriageHint for the foreign boundary as eleven fields in fixed order: four strings,
 * a boolean, a string list, a boolean, a SidecarState, and three more strings. read builds the
 * object positionally from that stream, so the constructor's parameter order, write's order and
 * allocationSize's terms must all agree. A reordering that keeps the types matching, such as
 * swapping two adjacent strings, decodes without error but puts the values in the wrong fields.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModTriageHint: FfiConverterRustBuffer<ModTriageHint> {
    override fun read(buf: ByteBuffer): ModTriageHint {
        return ModTriageHint(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterTypeSidecarState.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * Sums each field's encoded size, including the variable-length string list and the nested
     * SidecarState, so the buffer sized for write fits exactly.
     */
    override fun allocationSize(value: ModTriageHint) = (
            FfiConverterString.allocationSize(value.reportId) +
            FfiConverterString.allocationSize(value.note) +
            FfiConverterString.allocationSize(value.caveat) +
            FfiConverterString.allocationSize(value.generatedBy) +
            FfiConverterBoolean.allocationSize(value.fullySupported) +
            FfiConverterSequenceString.allocationSize(value.unsupported) +
            FfiConverterBoolean.allocationSize(value.usedModel) +
            FfiConverterTypeSidecarState.allocationSize(value.state) +
            FfiConverterString.allocationSize(value.queue) +
            FfiConverterString.allocationSize(value.priority) +
            FfiConverterString.allocationSize(value.matchedRule)
    )

    override fun write(value: ModTriageHint, buf: ByteBuffer) {
        FfiConverterString.write(value.reportId, buf)
        FfiConverterString.write(value.note, buf)
        FfiConverterString.write(value.caveat, buf)
        FfiConverterString.write(value.generatedBy, buf)
        FfiConverterBoolean.write(value.fullySupported, buf)
        FfiConverterSequenceString.write(value.unsupported, buf)
        FfiConverterBoolean.write(value.usedModel, buf)
        FfiConverterTypeSidecarState.write(value.state, buf)
        FfiConverterString.write(value.queue, buf)
        FfiConverterString.write(value.priority, buf)
        FfiConverterString.write(value.matchedRule, buf)
    }
}
