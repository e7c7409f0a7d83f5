/*
 * Converts a MemoryItemView to and from a ByteBuffer as twelve fields in a fixed order: four
 * strings, the confidence and effectiveConfidence UBytes, the learned and confirmOnly flags,
 * createdBy and evidence strings, then the createdMs and lastConfirmedMs Longs. read,
 * allocationSize and write must keep this same order, because each field starts where the previous
 * one ended.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMemoryItemView: FfiConverterRustBuffer<MemoryItemView> {
    /**
     * Values pass to the constructor by position, so if adjacent same-type fields such as the two
     * UBytes or the two Longs are swapped, they decode into each other without any error.
     */
    override fun read(buf: ByteBuffer): MemoryItemView {
        return MemoryItemView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUByte.read(buf),
            FfiConverterUByte.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * Sums each field's converter size. The six strings make the total vary with their text, while
     * the other fields have fixed widths.
     */
    override fun allocationSize(value: MemoryItemView) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.memoryClass) +
            FfiConverterString.allocationSize(value.statement) +
            FfiConverterString.allocationSize(value.sourceRef) +
            FfiConverterUByte.allocationSize(value.confidence) +
            FfiConverterUByte.allocationSize(value.effectiveConfidence) +
            FfiConverterBoolean.allocationSize(value.learned) +
            FfiConverterBoolean.allocationSize(value.confirmOnly) +
            FfiConverterString.allocationSize(value.createdBy) +
            FfiConverterString.allocationSize(value.evidence) +
            FfiConverterLong.allocationSize(value.createdMs) +
            FfiConverterLong.allocationSize(value.lastConfirmedMs)
    )

    /**
     * Writes at the buffer's current position in the read order, so the buffer needs at least
     * allocationSize(value) bytes free.
     */
    override fun write(value: MemoryItemView, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.memoryClass, buf)
        FfiConverterString.write(value.statement, buf)
        FfiConverterString.write(value.sourceRef, buf)
        FfiConverterUByte.write(value.confidence, buf)
        FfiConverterUByte.write(value.effectiveConfidence, buf)
        FfiConverterBoolean.write(value.learned, buf)
        FfiConverterBoolean.write(value.confirmOnly, buf)
        FfiConverterString.write(value.createdBy, buf)
        FfiConverterString.write(value.evidence, buf)
        FfiConverterLong.write(value.createdMs, buf)
        FfiConverterLong.write(value.lastConfirmedMs, buf)
    }
}
