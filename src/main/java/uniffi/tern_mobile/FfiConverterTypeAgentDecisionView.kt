/*
 * Moves AgentDecisionView across the native boundary as a boolean followed by three strings, with
 * read, allocationSize and write kept in the same field order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentDecisionView: FfiConverterRustBuffer<AgentDecisionView> {
    override fun read(buf: ByteBuffer): AgentDecisionView {
        // The strings are read by position, so swapping rule, reason or actionId here would still
        // decode but put values in the wrong fields.
        return AgentDecisionView(
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AgentDecisionView) = (
            FfiConverterBoolean.allocationSize(value.`allowed`) +
            FfiConverterString.allocationSize(value.`rule`) +
            FfiConverterString.allocationSize(value.`reason`) +
            FfiConverterString.allocationSize(value.`actionId`)
    )

    override fun write(value: AgentDecisionView, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`allowed`, buf)
        FfiConverterString.write(value.`rule`, buf)
        FfiConverterString.write(value.`reason`, buf)
        FfiConverterString.write(value.`actionId`, buf)
    }
}
