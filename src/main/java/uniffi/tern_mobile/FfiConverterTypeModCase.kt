/*
 * Serializes a ModCase record into a byte buffer and rebuilds it from one, field by field in a
 * single fixed order. The order is eleven strings, a Long, the two status enums and the
 * statement-line sequence, followed by the decision, appeal and Boolean fields. read,
 * allocationSize and write each walk those 25 fields in the same order. The encoding carries no
 * field tags, so that shared order is the only link between bytes and fields. The object holds no
 * state, and all progress lives in the buffer position.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModCase: FfiConverterRustBuffer<ModCase> {
    override fun read(buf: ByteBuffer): ModCase {
        // Arguments are evaluated left to right, each read advancing buf, and passed by position.
        // The ModCase constructor must therefore declare its parameters in this same order. If the
        // appeal status int is out of range, FfiConverterTypeModAppealStatus throws after
        // consuming its 4 bytes, leaving buf partway through the record.
        return ModCase(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterTypeModStatus.read(buf),
            FfiConverterTypeModAppealStatus.read(buf),
            FfiConverterSequenceTypeModStatementLine.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Gives the total bytes that write will emit. The appeal status converter always contributes a
     * fixed 4. The strings and the statement sequence are measured from their current contents, so
     * two cases with identical flags can still differ in size.
     */
    override fun allocationSize(value: ModCase) = (
            FfiConverterString.allocationSize(value.`reportId`) +
            FfiConverterString.allocationSize(value.`channelId`) +
            FfiConverterString.allocationSize(value.`channelName`) +
            FfiConverterString.allocationSize(value.`messageId`) +
            FfiConverterString.allocationSize(value.`author`) +
            FfiConverterString.allocationSize(value.`reporter`) +
            FfiConverterString.allocationSize(value.`excerpt`) +
            FfiConverterString.allocationSize(value.`reasonText`) +
            FfiConverterString.allocationSize(value.`queue`) +
            FfiConverterString.allocationSize(value.`priority`) +
            FfiConverterString.allocationSize(value.`matchedRule`) +
            FfiConverterLong.allocationSize(value.`filedAt`) +
            FfiConverterTypeModStatus.allocationSize(value.`status`) +
            FfiConverterTypeModAppealStatus.allocationSize(value.`appealStatus`) +
            FfiConverterSequenceTypeModStatementLine.allocationSize(value.`statement`) +
            FfiConverterString.allocationSize(value.`decidedBy`) +
            FfiConverterLong.allocationSize(value.`decidedAt`) +
            FfiConverterUInt.allocationSize(value.`superseded`) +
            FfiConverterString.allocationSize(value.`appealNote`) +
            FfiConverterString.allocationSize(value.`appealBy`) +
            FfiConverterBoolean.allocationSize(value.`reviewedBySamePerson`) +
            FfiConverterBoolean.allocationSize(value.`iCanAct`) +
            FfiConverterBoolean.allocationSize(value.`iCanAppeal`) +
            FfiConverterBoolean.allocationSize(value.`aboutMe`) +
            FfiConverterBoolean.allocationSize(value.`mineToReport`)
    )

    override fun write(value: ModCase, buf: ByteBuffer) {
        FfiConverterString.write(value.`reportId`, buf)
        FfiConverterString.write(value.`channelId`, buf)
        FfiConverterString.write(value.`channelName`, buf)
        FfiConverterString.write(value.`messageId`, buf)
        FfiConverterString.write(value.`author`, buf)
        FfiConverterString.write(value.`reporter`, buf)
        FfiConverterString.write(value.`excerpt`, buf)
        FfiConverterString.write(value.`reasonText`, buf)
        FfiConverterString.write(value.`queue`, buf)
        FfiConverterString.write(value.`priority`, buf)
        FfiConverterString.write(value.`matchedRule`, buf)
        FfiConverterLong.write(value.`filedAt`, buf)
        FfiConverterTypeModStatus.write(value.`status`, buf)
        // Stored as ordinal plus one, so the first ModAppealStatus constant is written as 1 and
        // read maps 1 back to index 0.
        FfiConverterTypeModAppealStatus.write(value.`appealStatus`, buf)
        FfiConverterSequenceTypeModStatementLine.write(value.`statement`, buf)
        FfiConverterString.write(value.`decidedBy`, buf)
        FfiConverterLong.write(value.`decidedAt`, buf)
        FfiConverterUInt.write(value.`superseded`, buf)
        FfiConverterString.write(value.`appealNote`, buf)
        FfiConverterString.write(value.`appealBy`, buf)
        // The five trailing Booleans end the record. A new field must be added at the same
        // position here, in read and in allocationSize.
        FfiConverterBoolean.write(value.`reviewedBySamePerson`, buf)
        FfiConverterBoolean.write(value.`iCanAct`, buf)
        FfiConverterBoolean.write(value.`iCanAppeal`, buf)
        FfiConverterBoolean.write(value.`aboutMe`, buf)
        FfiConverterBoolean.write(value.`mineToReport`, buf)
    }
}
