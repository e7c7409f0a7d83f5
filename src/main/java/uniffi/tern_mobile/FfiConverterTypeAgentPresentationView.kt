/*
 * Serializes AgentPresentationView as seven strings in a row on one shared buffer and reads them
 * back in the same order. allocationSize adds up the seven string sizes.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentPresentationView: FfiConverterRustBuffer<AgentPresentationView> {
    override fun read(buf: ByteBuffer): AgentPresentationView {
        // All seven fields are strings, so reading in a different order from write would not fail.
        // It would silently put each value in the wrong field, such as the signature ending up in
        // authority.
        return AgentPresentationView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AgentPresentationView) = (
            FfiConverterString.allocationSize(value.`authority`) +
            FfiConverterString.allocationSize(value.`signatureInput`) +
            FfiConverterString.allocationSize(value.`signature`) +
            FfiConverterString.allocationSize(value.`signatureAgent`) +
            FfiConverterString.allocationSize(value.`attestationB64`) +
            FfiConverterString.allocationSize(value.`keyid`) +
            FfiConverterString.allocationSize(value.`actionId`)
    )

    /**
     * The field order here sets the byte layout that read expects, one string after another.
     */
    override fun write(value: AgentPresentationView, buf: ByteBuffer) {
            FfiConverterString.write(value.`authority`, buf)
            FfiConverterString.write(value.`signatureInput`, buf)
            FfiConverterString.write(value.`signature`, buf)
            FfiConverterString.write(value.`signatureAgent`, buf)
            FfiConverterString.write(value.`attestationB64`, buf)
            FfiConverterString.write(value.`keyid`, buf)
            FfiConverterString.write(value.`actionId`, buf)
    }
}
