/*
 * Serializes an AgentActionView of fifteen fields as a flat run of encodings with no tags or
 * separators. Each field goes through its own converter: ten strings as length-prefixed UTF-8, one
 * Long timestamp, one AgentMode and three Booleans. Read, allocationSize and write repeat the same
 * field order, and a buffer decodes correctly only if all three agree.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentActionView: FfiConverterRustBuffer<AgentActionView> {
    override fun read(buf: ByteBuffer): AgentActionView {
        // Constructor arguments are positional, so this sequence must match both the
        // AgentActionView parameter order and write. Adding a field in only one place shifts every
        // later read.
        return AgentActionView(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeAgentMode.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Ten of the terms are strings, each reserving 4 bytes plus 3 per UTF-16 code unit. A value
     * whose strings are all empty therefore needs 40 bytes plus the Long, AgentMode and three
     * Boolean terms.
     */
    override fun allocationSize(value: AgentActionView): ULong = (
            FfiConverterString.allocationSize(value.`id`) +
            FfiConverterLong.allocationSize(value.`atMs`) +
            FfiConverterString.allocationSize(value.`capability`) +
            FfiConverterString.allocationSize(value.`capabilityLabel`) +
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`spaceName`) +
            FfiConverterTypeAgentMode.allocationSize(value.`mode`) +
            FfiConverterString.allocationSize(value.`kind`) +
            FfiConverterBoolean.allocationSize(value.`allowed`) +
            FfiConverterString.allocationSize(value.`rule`) +
            FfiConverterString.allocationSize(value.`reason`) +
            FfiConverterString.allocationSize(value.`subject`) +
            FfiConverterString.allocationSize(value.`actingModel`) +
            FfiConverterBoolean.allocationSize(value.`humanConfirmed`) +
            FfiConverterBoolean.allocationSize(value.`committed`)
    )

    override fun write(value: AgentActionView, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterLong.write(value.`atMs`, buf)
        FfiConverterString.write(value.`capability`, buf)
        FfiConverterString.write(value.`capabilityLabel`, buf)
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`spaceName`, buf)
        FfiConverterTypeAgentMode.write(value.`mode`, buf)
        FfiConverterString.write(value.`kind`, buf)
        FfiConverterBoolean.write(value.`allowed`, buf)
        FfiConverterString.write(value.`rule`, buf)
        FfiConverterString.write(value.`reason`, buf)
        FfiConverterString.write(value.`subject`, buf)
        FfiConverterString.write(value.`actingModel`, buf)
        FfiConverterBoolean.write(value.`humanConfirmed`, buf)
        FfiConverterBoolean.write(value.`committed`, buf)
    }
}
