/*
 * Serializes a HouseholdBoard to and from a uniffi byte buffer as seven fields in one fixed order:
 * a string, four BoardEntry sequences, a BoardSuggestion sequence and a closing string. read,
 * allocationSize and write walk the fields in that same order. allocationSize sums the encoded
 * sizes so the buffer can be sized before write.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeHouseholdBoard: FfiConverterRustBuffer<HouseholdBoard> {
    override fun read(buf: ByteBuffer): HouseholdBoard {
        // The four BoardEntry sequences share one converter, so reordering them here or in write
        // would still decode without error but would put lists in the wrong fields, for example
        // trip entries landing in subscriptions.
        return HouseholdBoard(
            FfiConverterString.read(buf),
            FfiConverterSequenceTypeBoardEntry.read(buf),
            FfiConverterSequenceTypeBoardEntry.read(buf),
            FfiConverterSequenceTypeBoardEntry.read(buf),
            FfiConverterSequenceTypeBoardEntry.read(buf),
            FfiConverterSequenceTypeBoardSuggestion.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: HouseholdBoard) = (
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterSequenceTypeBoardEntry.allocationSize(value.`tasks`) +
            FfiConverterSequenceTypeBoardEntry.allocationSize(value.`subscriptions`) +
            FfiConverterSequenceTypeBoardEntry.allocationSize(value.`trip`) +
            FfiConverterSequenceTypeBoardEntry.allocationSize(value.`shopping`) +
            FfiConverterSequenceTypeBoardSuggestion.allocationSize(value.`suggestions`) +
            FfiConverterString.allocationSize(value.`generatedBy`)
    )

    override fun write(value: HouseholdBoard, buf: ByteBuffer) {
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterSequenceTypeBoardEntry.write(value.`tasks`, buf)
        FfiConverterSequenceTypeBoardEntry.write(value.`subscriptions`, buf)
        FfiConverterSequenceTypeBoardEntry.write(value.`trip`, buf)
        FfiConverterSequenceTypeBoardEntry.write(value.`shopping`, buf)
        FfiConverterSequenceTypeBoardSuggestion.write(value.`suggestions`, buf)
        FfiConverterString.write(value.`generatedBy`, buf)
    }
}
