/*
 * Serializes BoardEntry records to and from a ByteBuffer by handing each field to its own
 * converter, one after another in a fixed order. read rebuilds the record from consecutive fields,
 * write emits them in the same sequence, and allocationSize adds up what each field's converter
 * reports for the value. The three methods share no state. Their only contract is that all three
 * walk the fifteen fields in the same order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeBoardEntry: FfiConverterRustBuffer<BoardEntry> {
    /**
     * Each call consumes bytes from the buffer's current position, so the argument order here is
     * the byte layout. Reading currency before text, say, would still yield strings but assign
     * them to the wrong fields, and any type mismatch shifts every later field.
     */
    override fun read(buf: ByteBuffer): BoardEntry {
        return BoardEntry(
            id = FfiConverterString.read(buf),
            kind = FfiConverterTypeBoardKind.read(buf),
            text = FfiConverterString.read(buf),
            detail = FfiConverterString.read(buf),
            `whenText` = FfiConverterString.read(buf),
            `amountMinor` = FfiConverterLong.read(buf),
            currency = FfiConverterString.read(buf),
            `cadence` = FfiConverterString.read(buf),
            `sourceChannel` = FfiConverterString.read(buf),
            `sourceMessageId` = FfiConverterString.read(buf),
            `addedBy` = FfiConverterString.read(buf),
            `addedAt` = FfiConverterLong.read(buf),
            `viaAgent` = FfiConverterBoolean.read(buf),
            `done` = FfiConverterBoolean.read(buf),
            `doneBy` = FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: BoardEntry) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterTypeBoardKind.allocationSize(value.kind) +
            FfiConverterString.allocationSize(value.text) +
            FfiConverterString.allocationSize(value.detail) +
            FfiConverterString.allocationSize(value.`whenText`) +
            FfiConverterLong.allocationSize(value.`amountMinor`) +
            FfiConverterString.allocationSize(value.currency) +
            FfiConverterString.allocationSize(value.`cadence`) +
            FfiConverterString.allocationSize(value.`sourceChannel`) +
            FfiConverterString.allocationSize(value.`sourceMessageId`) +
            FfiConverterString.allocationSize(value.`addedBy`) +
            FfiConverterLong.allocationSize(value.`addedAt`) +
            FfiConverterBoolean.allocationSize(value.`viaAgent`) +
            FfiConverterBoolean.allocationSize(value.`done`) +
            FfiConverterSequenceString.allocationSize(value.`doneBy`)
    )

    /**
     * Fields must be written in exactly the order read consumes them. The buffer position advances
     * after each call, and nothing else marks where one field ends and the next begins.
     */
    override fun write(value: BoardEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterTypeBoardKind.write(value.kind, buf)
        FfiConverterString.write(value.text, buf)
        FfiConverterString.write(value.detail, buf)
        FfiConverterString.write(value.`whenText`, buf)
        FfiConverterLong.write(value.`amountMinor`, buf)
        FfiConverterString.write(value.currency, buf)
        FfiConverterString.write(value.`cadence`, buf)
        FfiConverterString.write(value.`sourceChannel`, buf)
        FfiConverterString.write(value.`sourceMessageId`, buf)
        FfiConverterString.write(value.`addedBy`, buf)
        FfiConverterLong.write(value.`addedAt`, buf)
        FfiConverterBoolean.write(value.`viaAgent`, buf)
        FfiConverterBoolean.write(value.`done`, buf)
        FfiConverterSequenceString.write(value.`doneBy`, buf)
    }
}
