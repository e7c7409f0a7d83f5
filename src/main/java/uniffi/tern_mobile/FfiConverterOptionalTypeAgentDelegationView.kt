/*
 * Converts a nullable AgentDelegationView by putting a one-byte presence tag in front of the bytes
 * that FfiConverterTypeAgentDelegationView handles; read, write and allocationSize must agree on
 * that tag or every later field is read one byte off.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * A tag byte, 0 for null or 1 followed by the value.
 */
public object FfiConverterOptionalTypeAgentDelegationView: FfiConverterRustBuffer<AgentDelegationView?> {
    override fun read(buf: ByteBuffer): AgentDelegationView? {
        // All nonzero tags read as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAgentDelegationView.read(buf)
    }

    override fun allocationSize(value: AgentDelegationView?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // A present value needing n bytes reserves n + 1.
            return 1UL + FfiConverterTypeAgentDelegationView.allocationSize(value)
        }
    }

    override fun write(value: AgentDelegationView?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAgentDelegationView.write(value, buf)
        }
    }
}
