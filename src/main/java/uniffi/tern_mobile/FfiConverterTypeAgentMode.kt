/*
 * Maps AgentMode to a fixed 4-byte integer in a byte buffer and back, by ordinal.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentMode: FfiConverterRustBuffer<AgentMode> {
    // Variants travel as 1-based ordinals.
    override fun read(buf: ByteBuffer) = try {
        // A stored 0 gives index -1 and a value past the last variant overruns; both throw below.
        AgentMode.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: AgentMode) = 4UL

    override fun write(value: AgentMode, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
