/*
 * Converts a WeeklyDigest of fifteen fields to and from a byte buffer. Each field is handed to the
 * converter for its type: strings, two longs, one unsigned int, eight string sequences and two
 * closing strings. read, allocationSize and write all walk the fields in the same order. The order
 * is the only thing that tells same-typed fields apart, so adding, removing or moving a field
 * means changing all three methods the same way.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeWeeklyDigest: FfiConverterRustBuffer<WeeklyDigest> {
    override fun read(buf: ByteBuffer): WeeklyDigest {
        // Eight string sequences follow one another here, and only their place separates
        // activePeople from shoppingOpen, so this list must mirror the write order line for line.
        return WeeklyDigest(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The size is the sum of each field's own size. Fixed parts are counted as their converters
     * report, for example 4 for messageCount, while strings and sequences depend on their
     * contents, so the total changes with each digest.
     */
    override fun allocationSize(value: WeeklyDigest) = (FfiConverterString.allocationSize(value.`spaceId`) + FfiConverterString.allocationSize(value.`headline`) + FfiConverterLong.allocationSize(value.`periodStart`) + FfiConverterLong.allocationSize(value.`periodEnd`) + FfiConverterUInt.allocationSize(value.`messageCount`) + FfiConverterSequenceString.allocationSize(value.`activePeople`) + FfiConverterSequenceString.allocationSize(value.`decisions`) + FfiConverterSequenceString.allocationSize(value.`openQuestions`) + FfiConverterSequenceString.allocationSize(value.`actionItems`) + FfiConverterSequenceString.allocationSize(value.`openTasks`) + FfiConverterSequenceString.allocationSize(value.`subscriptions`) + FfiConverterSequenceString.allocationSize(value.`trip`) + FfiConverterSequenceString.allocationSize(value.`shoppingOpen`) + FfiConverterString.allocationSize(value.`asText`) + FfiConverterString.allocationSize(value.`generatedBy`))

    /**
     * Emits fields in the order read expects; writing more bytes than allocationSize reported
     * could overrun a buffer sized from it.
     */
    override fun write(value: WeeklyDigest, buf: ByteBuffer) {
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`headline`, buf)
        FfiConverterLong.write(value.`periodStart`, buf)
        FfiConverterLong.write(value.`periodEnd`, buf)
        FfiConverterUInt.write(value.`messageCount`, buf)
        FfiConverterSequenceString.write(value.`activePeople`, buf)
        FfiConverterSequenceString.write(value.`decisions`, buf)
        FfiConverterSequenceString.write(value.`openQuestions`, buf)
        FfiConverterSequenceString.write(value.`actionItems`, buf)
        FfiConverterSequenceString.write(value.`openTasks`, buf)
        FfiConverterSequenceString.write(value.`subscriptions`, buf)
        FfiConverterSequenceString.write(value.`trip`, buf)
        FfiConverterSequenceString.write(value.`shoppingOpen`, buf)
        FfiConverterString.write(value.`asText`, buf)
        FfiConverterString.write(value.`generatedBy`, buf)
    }
}
