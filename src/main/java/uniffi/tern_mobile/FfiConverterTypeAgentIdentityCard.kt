/*
 * Serializes AgentIdentityCard as seven strings followed by one Long. read, allocationSize and
 * write use the same order, so the native side and Kotlin agree on the layout.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentIdentityCard: FfiConverterRustBuffer<AgentIdentityCard> {
    override fun read(buf: ByteBuffer): AgentIdentityCard {
        // With seven String reads in a row, position is the only thing that keeps the fields
        // apart. Swapping keyid and jwks here would still decode but put each value in the other
        // field.
        return AgentIdentityCard(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: AgentIdentityCard) = (
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`agentCode`) +
            FfiConverterString.allocationSize(value.`ownerCode`) +
            FfiConverterString.allocationSize(value.`keyid`) +
            FfiConverterString.allocationSize(value.`attestationB64`) +
            FfiConverterString.allocationSize(value.`jwks`) +
            FfiConverterString.allocationSize(value.`signatureAgent`) +
            FfiConverterLong.allocationSize(value.`expiresMs`)
    )

    override fun write(value: AgentIdentityCard, buf: ByteBuffer) {
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`agentCode`, buf)
        FfiConverterString.write(value.`ownerCode`, buf)
        FfiConverterString.write(value.`keyid`, buf)
        FfiConverterString.write(value.`attestationB64`, buf)
        FfiConverterString.write(value.`jwks`, buf)
        FfiConverterString.write(value.`signatureAgent`, buf)
        // expiresMs is the only field that is not a string, and it comes last in all three
        // methods.
        FfiConverterLong.write(value.`expiresMs`, buf)
    }
}
