/*
 * Encodes a NeuralDigest for the foreign boundary by nesting a Digest at the front, followed by
 * strings, booleans, a string list and a double. Fields are read back positionally into the
 * constructor, so read, write and allocationSize must list them in one order. Any field added to
 * NeuralDigest needs a matching term in all three.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeNeuralDigest: FfiConverterRustBuffer<NeuralDigest> {
    override fun read(buf: ByteBuffer): NeuralDigest {
        return NeuralDigest(
            FfiConverterTypeDigest.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterDouble.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The nested Digest contributes whatever size its own converter computes, so this total grows
     * with that value's contents.
     */
    override fun allocationSize(value: NeuralDigest) = (
            FfiConverterTypeDigest.allocationSize(value.digest) +
            FfiConverterString.allocationSize(value.summary) +
            FfiConverterBoolean.allocationSize(value.fullySupported) +
            FfiConverterSequenceString.allocationSize(value.unsupported) +
            FfiConverterString.allocationSize(value.note) +
            FfiConverterBoolean.allocationSize(value.usedModel) +
            FfiConverterDouble.allocationSize(value.tokensPerSecond) +
            FfiConverterString.allocationSize(value.generatedBy)
    )

    override fun write(value: NeuralDigest, buf: ByteBuffer) {
        FfiConverterTypeDigest.write(value.digest, buf)
        FfiConverterString.write(value.summary, buf)
        FfiConverterBoolean.write(value.fullySupported, buf)
        FfiConverterSequenceString.write(value.unsupported, buf)
        FfiConverterString.write(value.note, buf)
        FfiConverterBoolean.write(value.usedModel, buf)
        FfiConverterDouble.write(value.tokensPerSecond, buf)
        FfiConverterString.write(value.generatedBy, buf)
    }
}
