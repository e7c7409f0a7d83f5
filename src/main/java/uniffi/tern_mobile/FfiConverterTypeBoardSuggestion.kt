/*
 * Converts BoardSuggestion records to and from a ByteBuffer by chaining per-field converters in
 * one fixed order. The first ten fields match BoardEntry's layout type for type. After them come
 * sourceAuthor, sourceAt, evidence and capability instead of BoardEntry's later fields. read,
 * allocationSize and write keep no state and must all list the fourteen fields identically.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeBoardSuggestion: FfiConverterRustBuffer<BoardSuggestion> {
    override fun read(buf: ByteBuffer): BoardSuggestion {
        // Fields are taken in sequence from the buffer's current position, so this order is the
        // layout. kind is read by FfiConverterTypeBoardKind as one Int code, offset by one from
        // the ordinal.
        return BoardSuggestion(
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
            `sourceAuthor` = FfiConverterString.read(buf),
            `sourceAt` = FfiConverterLong.read(buf),
            `evidence` = FfiConverterString.read(buf),
            `capability` = FfiConverterString.read(buf),
        )
    }

    /**
     * This is the sum of each field's encoded size. The kind term is always 4 bytes, because its
     * converter returns a constant for any BoardKind.
     */
    override fun allocationSize(value: BoardSuggestion) = (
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
            FfiConverterString.allocationSize(value.`sourceAuthor`) +
            FfiConverterLong.allocationSize(value.`sourceAt`) +
            FfiConverterString.allocationSize(value.`evidence`) +
            FfiConverterString.allocationSize(value.`capability`)
    )

    /**
     * Fields are emitted in the same order read expects. Swapping two calls here without doing the
     * same in read would silently give values to the wrong fields.
     */
    override fun write(value: BoardSuggestion, buf: ByteBuffer) {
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
        FfiConverterString.write(value.`sourceAuthor`, buf)
        FfiConverterLong.write(value.`sourceAt`, buf)
        FfiConverterString.write(value.`evidence`, buf)
        FfiConverterString.write(value.`capability`, buf)
    }
}
