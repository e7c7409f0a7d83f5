/*
 * Converts AppleDraft, a text plus a list of quote strings, to and from a byte buffer, with the
 * text first.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAppleDraft: FfiConverterRustBuffer<AppleDraft> {
    override fun read(buf: ByteBuffer): AppleDraft {
        return AppleDraft(
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: AppleDraft) = (
            FfiConverterString.allocationSize(value.`text`) +
            FfiConverterSequenceString.allocationSize(value.`quotes`)
    )

    override fun write(value: AppleDraft, buf: ByteBuffer) {
            // text must be written before quotes because read takes the string first and then the
            // list.
            FfiConverterString.write(value.`text`, buf)
            FfiConverterSequenceString.write(value.`quotes`, buf)
    }
}
