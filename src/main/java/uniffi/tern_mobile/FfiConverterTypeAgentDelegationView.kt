/*
 * Encodes and decodes AgentDelegationView, the largest record here with twelve fields. write emits
 * five strings from spaceId through agentCode, then the capabilities list, then three Longs and
 * three booleans interleaved. read consumes exactly that sequence and passes the values to the
 * constructor by position. allocationSize adds up the per-field sizes so the buffer can be sized
 * before write runs.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentDelegationView: FfiConverterRustBuffer<AgentDelegationView> {
    override fun read(buf: ByteBuffer): AgentDelegationView {
        // Five strings come first in a row, so misordering them decodes without error but swaps
        // values. The same holds for the two adjacent Long timestamps after the capabilities list.
        return AgentDelegationView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: AgentDelegationView) = (
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`agentName`) +
            FfiConverterString.allocationSize(value.`certId`) +
            FfiConverterString.allocationSize(value.`ownerCode`) +
            FfiConverterString.allocationSize(value.`agentCode`) +
            FfiConverterSequenceString.allocationSize(value.`capabilities`) +
            FfiConverterLong.allocationSize(value.`notBeforeMs`) +
            FfiConverterLong.allocationSize(value.`notAfterMs`) +
            FfiConverterBoolean.allocationSize(value.`revoked`) +
            FfiConverterLong.allocationSize(value.`revokedAtMs`) +
            FfiConverterBoolean.allocationSize(value.`leafInRoom`) +
            FfiConverterBoolean.allocationSize(value.`active`)
    )

    override fun write(value: AgentDelegationView, buf: ByteBuffer) {
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`agentName`, buf)
        FfiConverterString.write(value.`certId`, buf)
        FfiConverterString.write(value.`ownerCode`, buf)
        FfiConverterString.write(value.`agentCode`, buf)
        FfiConverterSequenceString.write(value.`capabilities`, buf)
        FfiConverterLong.write(value.`notBeforeMs`, buf)
        FfiConverterLong.write(value.`notAfterMs`, buf)
        // revoked is written before revokedAtMs, and leafInRoom and active follow last. read
        // expects this exact interleaving of boolean and Long.
        FfiConverterBoolean.write(value.`revoked`, buf)
        FfiConverterLong.write(value.`revokedAtMs`, buf)
        FfiConverterBoolean.write(value.`leafInRoom`, buf)
        FfiConverterBoolean.write(value.`active`, buf)
    }
}
