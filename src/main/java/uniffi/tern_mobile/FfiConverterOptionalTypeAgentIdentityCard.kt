/*
 * Converts a nullable AgentIdentityCard as one presence tag byte followed, when present, by
 * FfiConverterTypeAgentIdentityCard's encoding; read consumes the tag before delegating, so the
 * wrapped reader starts at the payload.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * A tag byte, 0 for null or 1 followed by the value.
 */
public object FfiConverterOptionalTypeAgentIdentityCard: FfiConverterRustBuffer<AgentIdentityCard?> {
    override fun read(buf: ByteBuffer): AgentIdentityCard? {
        // All nonzero tags read as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAgentIdentityCard.read(buf)
    }

    override fun allocationSize(value: AgentIdentityCard?): ULong {
        // A null value takes just the tag byte, so it reserves 1.
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeAgentIdentityCard.allocationSize(value)
        }
    }

    override fun write(value: AgentIdentityCard?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAgentIdentityCard.write(value, buf)
        }
    }
}
