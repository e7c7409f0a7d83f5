/*
 * Turns an AgentPolicyView into bytes and back by passing each of its seven fields, in a fixed
 * order, to that field's own converter on one shared buffer. read, allocationSize and write list
 * the fields in the same order. Each read consumes its field's bytes and leaves the buffer at the
 * start of the next field.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentPolicyView: FfiConverterRustBuffer<AgentPolicyView> {
    override fun read(buf: ByteBuffer): AgentPolicyView {
        // Arguments are positional, so this order must match both the constructor's parameters and
        // write's order. A swap would make, say, the Boolean converter read bytes written for a
        // string.
        return AgentPolicyView(
            FfiConverterString.read(buf),
            FfiConverterTypeAgentLimitsView.read(buf),
            FfiConverterSequenceTypeAgentCapabilityView.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
        )
    }

    /**
     * Each term comes from the converter that writes that field, so the total stays in step with
     * write.
     */
    override fun allocationSize(value: AgentPolicyView) = (
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterTypeAgentLimitsView.allocationSize(value.`limits`) +
            FfiConverterSequenceTypeAgentCapabilityView.allocationSize(value.`capabilities`) +
            FfiConverterBoolean.allocationSize(value.`revokedAll`) +
            FfiConverterLong.allocationSize(value.`revokedAtMs`) +
            FfiConverterString.allocationSize(value.`spendingNote`) +
            FfiConverterUInt.allocationSize(value.`actionCount`)
    )

    override fun write(value: AgentPolicyView, buf: ByteBuffer) {
            FfiConverterString.write(value.`spaceId`, buf)
            FfiConverterTypeAgentLimitsView.write(value.`limits`, buf)
            FfiConverterSequenceTypeAgentCapabilityView.write(value.`capabilities`, buf)
            FfiConverterBoolean.write(value.`revokedAll`, buf)
            FfiConverterLong.write(value.`revokedAtMs`, buf)
            FfiConverterString.write(value.`spendingNote`, buf)
            FfiConverterUInt.write(value.`actionCount`, buf)
    }
}
