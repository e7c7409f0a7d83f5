/*
 * Converts a SuggestionSet to and from a flat byte buffer by handing each of its six fields to
 * that field's own converter, in a fixed order: suggestions, state, withheld, note, usedModel,
 * tokensPerSecond. allocationSize adds up the per-field sizes, and write then fills the fields in
 * the same order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeSuggestionSet: FfiConverterRustBuffer<SuggestionSet> {
    override fun read(buf: ByteBuffer): SuggestionSet {
        // The constructor takes these values by position, so the reads must follow the write order
        // exactly; swapping two reads would shift every later field and misread the bytes.
        return SuggestionSet(
            FfiConverterSequenceTypeSuggestion.read(buf),
            FfiConverterTypeSidecarState.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterDouble.read(buf),
        )
    }

    override fun allocationSize(value: SuggestionSet) = (
            FfiConverterSequenceTypeSuggestion.allocationSize(value.`suggestions`) +
            FfiConverterTypeSidecarState.allocationSize(value.`state`) +
            FfiConverterSequenceString.allocationSize(value.`withheld`) +
            FfiConverterString.allocationSize(value.`note`) +
            FfiConverterBoolean.allocationSize(value.`usedModel`) +
            FfiConverterDouble.allocationSize(value.`tokensPerSecond`)
    )

    override fun write(value: SuggestionSet, buf: ByteBuffer) {
            FfiConverterSequenceTypeSuggestion.write(value.`suggestions`, buf)
            FfiConverterTypeSidecarState.write(value.`state`, buf)
            FfiConverterSequenceString.write(value.`withheld`, buf)
            FfiConverterString.write(value.`note`, buf)
            FfiConverterBoolean.write(value.`usedModel`, buf)
            FfiConverterDouble.write(value.`tokensPerSecond`, buf)
    }
}
