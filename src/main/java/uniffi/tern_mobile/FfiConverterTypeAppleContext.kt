/*
 * Writes AppleContext's transcript, member list, flag and word limit into one buffer in that
 * order, and read rebuilds the object from the same sequence.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAppleContext: FfiConverterRustBuffer<AppleContext> {
    override fun read(buf: ByteBuffer): AppleContext {
        return AppleContext(
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterUInt.read(buf),
        )
    }

    /**
     * Each part's size comes from the converter that writes it, keeping the total in step with
     * write.
     */
    override fun allocationSize(value: AppleContext) = (
            FfiConverterString.allocationSize(value.`transcript`) +
            FfiConverterSequenceString.allocationSize(value.`members`) +
            FfiConverterBoolean.allocationSize(value.`lastIsMine`) +
            FfiConverterUInt.allocationSize(value.`maxWords`)
    )

    override fun write(value: AppleContext, buf: ByteBuffer) {
            FfiConverterString.write(value.`transcript`, buf)
            FfiConverterSequenceString.write(value.`members`, buf)
            FfiConverterBoolean.write(value.`lastIsMine`, buf)
            FfiConverterUInt.write(value.`maxWords`, buf)
    }
}
