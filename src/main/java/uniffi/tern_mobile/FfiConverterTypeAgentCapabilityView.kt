/*
 * Converts AgentCapabilityView to and from the native byte buffer. write lays down its five fields
 * in a fixed order, and read consumes them in that same order. allocationSize sums each field's
 * size so a large enough buffer can be reserved before write runs.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentCapabilityView: FfiConverterRustBuffer<AgentCapabilityView> {
    override fun read(buf: ByteBuffer): AgentCapabilityView {
        // Arguments are positional, so this order must match both the constructor's parameters and
        // the order that write uses.
        return AgentCapabilityView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterTypeAgentMode.read(buf),
        )
    }

    override fun allocationSize(value: AgentCapabilityView) = (
            FfiConverterString.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`label`) +
            FfiConverterString.allocationSize(value.`description`) +
            FfiConverterBoolean.allocationSize(value.`automatable`) +
            FfiConverterTypeAgentMode.allocationSize(value.`mode`)
    )

    override fun write(value: AgentCapabilityView, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`label`, buf)
        FfiConverterString.write(value.`description`, buf)
        FfiConverterBoolean.write(value.`automatable`, buf)
        FfiConverterTypeAgentMode.write(value.`mode`, buf)
    }
}
