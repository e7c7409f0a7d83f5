/*
 * Converts a MandateRunView to and from a uniffi byte buffer: two Booleans, a string, a string
 * sequence, a Boolean and two strings, in one order shared by read, allocationSize and write. read
 * passes the decoded values positionally to the constructor, so that order must also match its
 * parameter list.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMandateRunView: FfiConverterRustBuffer<MandateRunView> {
    override fun read(buf: ByteBuffer): MandateRunView {
        // ran and finished lead the stream as two adjacent Booleans, so swapping them in read or
        // write would still decode cleanly but exchange their values.
        return MandateRunView(
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: MandateRunView) = (
            FfiConverterBoolean.allocationSize(value.`ran`) +
            FfiConverterBoolean.allocationSize(value.`finished`) +
            FfiConverterString.allocationSize(value.`message`) +
            FfiConverterSequenceString.allocationSize(value.`proposals`) +
            FfiConverterBoolean.allocationSize(value.`verified`) +
            FfiConverterString.allocationSize(value.`verifierNote`) +
            FfiConverterString.allocationSize(value.`generatedBy`)
    )

    override fun write(value: MandateRunView, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`ran`, buf)
        FfiConverterBoolean.write(value.`finished`, buf)
        FfiConverterString.write(value.`message`, buf)
        FfiConverterSequenceString.write(value.`proposals`, buf)
        FfiConverterBoolean.write(value.`verified`, buf)
        FfiConverterString.write(value.`verifierNote`, buf)
        FfiConverterString.write(value.`generatedBy`, buf)
    }
}
