/*
 * Converts a MandateView record to and from a ByteBuffer for crossing the foreign-function
 * boundary by delegating each of its 25 fields to the converter for that field's type. read,
 * allocationSize and write must all visit the fields in one shared order: id, goal, provider,
 * modelId, the two creation and expiry Longs, token counters, flags, check state and
 * lastCheckSummary last. allocationSize is meant to be called before write so the buffer can be
 * sized. Reordering fields in any one method, or on the other side of the boundary, shifts every
 * later field.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMandateView: FfiConverterRustBuffer<MandateView> {
    /**
     * Each read consumes bytes and advances the buffer, and the results go to the MandateView
     * constructor by position, so its parameter order must match the write order. Neighbours of
     * the same type, such as the first four strings or the three ULongs from tokensIn to
     * verifierTokens, would silently take each other's values if swapped, with no decoding error.
     */
    override fun read(buf: ByteBuffer): MandateView {
        return MandateView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The total is the sum of each field's own converter size. Long, ULong, UInt and Boolean
     * fields come from fixed-width converters, so their share does not change between values,
     * while the nine strings make the total grow with their content.
     */
    override fun allocationSize(value: MandateView) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.goal) +
            FfiConverterString.allocationSize(value.provider) +
            FfiConverterString.allocationSize(value.modelId) +
            FfiConverterLong.allocationSize(value.createdMs) +
            FfiConverterLong.allocationSize(value.expiresMs) +
            FfiConverterULong.allocationSize(value.tokenCeiling) +
            FfiConverterULong.allocationSize(value.tokensUsed) +
            FfiConverterBoolean.allocationSize(value.standing) +
            FfiConverterString.allocationSize(value.packDigest) +
            FfiConverterUInt.allocationSize(value.modelCalls) +
            FfiConverterULong.allocationSize(value.tokensIn) +
            FfiConverterULong.allocationSize(value.tokensOut) +
            FfiConverterULong.allocationSize(value.verifierTokens) +
            FfiConverterUInt.allocationSize(value.toolCalls) +
            FfiConverterULong.allocationSize(value.elapsedMs) +
            FfiConverterString.allocationSize(value.costLine) +
            FfiConverterString.allocationSize(value.status) +
            FfiConverterString.allocationSize(value.result) +
            FfiConverterLong.allocationSize(value.everyMs) +
            FfiConverterLong.allocationSize(value.nextCheckMs) +
            FfiConverterLong.allocationSize(value.lastCheckMs) +
            FfiConverterUInt.allocationSize(value.checkCount) +
            FfiConverterBoolean.allocationSize(value.lastCheckOk) +
            FfiConverterString.allocationSize(value.lastCheckSummary)
    )

    /**
     * Writes the fields in the same sequence that read consumes them. The buffer must already have
     * room for allocationSize(value) bytes, because every call writes at the current position and
     * advances it.
     */
    override fun write(value: MandateView, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.goal, buf)
        FfiConverterString.write(value.provider, buf)
        FfiConverterString.write(value.modelId, buf)
        FfiConverterLong.write(value.createdMs, buf)
        FfiConverterLong.write(value.expiresMs, buf)
        FfiConverterULong.write(value.tokenCeiling, buf)
        FfiConverterULong.write(value.tokensUsed, buf)
        FfiConverterBoolean.write(value.standing, buf)
        FfiConverterString.write(value.packDigest, buf)
        FfiConverterUInt.write(value.modelCalls, buf)
        FfiConverterULong.write(value.tokensIn, buf)
        FfiConverterULong.write(value.tokensOut, buf)
        FfiConverterULong.write(value.verifierTokens, buf)
        FfiConverterUInt.write(value.toolCalls, buf)
        FfiConverterULong.write(value.elapsedMs, buf)
        FfiConverterString.write(value.costLine, buf)
        FfiConverterString.write(value.status, buf)
        FfiConverterString.write(value.result, buf)
        FfiConverterLong.write(value.everyMs, buf)
        FfiConverterLong.write(value.nextCheckMs, buf)
        FfiConverterLong.write(value.lastCheckMs, buf)
        FfiConverterUInt.write(value.checkCount, buf)
        FfiConverterBoolean.write(value.lastCheckOk, buf)
        FfiConverterString.write(value.lastCheckSummary, buf)
    }
}
