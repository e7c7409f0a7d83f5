/*
 * Converts AgentLimitsView to and from the native buffer format across eleven fields: a currency
 * string, two Long caps, two string lists, three unsigned counts and three signed minute values.
 * read, allocationSize and write each walk the fields in that order. allocationSize is the sum of
 * the per-field sizes and is used to reserve the buffer that write then fills.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentLimitsView: FfiConverterRustBuffer<AgentLimitsView> {
    override fun read(buf: ByteBuffer): AgentLimitsView {
        // Both allowlists use the same sequence converter. The three UInt values are adjacent, and
        // so are the three Int values, so a swap within either group still decodes but mislabels
        // the values.
        return AgentLimitsView(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: AgentLimitsView) = (
            FfiConverterString.allocationSize(value.`currency`) +
            FfiConverterLong.allocationSize(value.`perActionCapMinor`) +
            FfiConverterLong.allocationSize(value.`dailyCapMinor`) +
            FfiConverterSequenceString.allocationSize(value.`merchantAllowlist`) +
            FfiConverterSequenceString.allocationSize(value.`recipientAllowlist`) +
            FfiConverterUInt.allocationSize(value.`velocityMax`) +
            FfiConverterUInt.allocationSize(value.`velocityWindowMinutes`) +
            FfiConverterUInt.allocationSize(value.`coolingOffSeconds`) +
            FfiConverterInt.allocationSize(value.`quietStartMinute`) +
            FfiConverterInt.allocationSize(value.`quietEndMinute`) +
            FfiConverterInt.allocationSize(value.`utcOffsetMinutes`)
    )

    override fun write(value: AgentLimitsView, buf: ByteBuffer) {
        FfiConverterString.write(value.`currency`, buf)
        FfiConverterLong.write(value.`perActionCapMinor`, buf)
        FfiConverterLong.write(value.`dailyCapMinor`, buf)
        FfiConverterSequenceString.write(value.`merchantAllowlist`, buf)
        FfiConverterSequenceString.write(value.`recipientAllowlist`, buf)
        FfiConverterUInt.write(value.`velocityMax`, buf)
        FfiConverterUInt.write(value.`velocityWindowMinutes`, buf)
        FfiConverterUInt.write(value.`coolingOffSeconds`, buf)
        // The quiet-hour minutes and utcOffsetMinutes go through the signed Int converter rather
        // than UInt, so negative values are kept.
        FfiConverterInt.write(value.`quietStartMinute`, buf)
        FfiConverterInt.write(value.`quietEndMinute`, buf)
        FfiConverterInt.write(value.`utcOffsetMinutes`, buf)
    }
}
