/*
 * Converts a MandatePreviewView, eleven fields of mixed type, to and from a uniffi byte buffer.
 * read decodes each field in turn and passes the values positionally to the constructor, and write
 * emits the same fields in the same order. allocationSize sums their encoded sizes so the buffer
 * can be sized before write. Unsigned fields go through the ULong and UInt converters, not the
 * signed ones.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMandatePreviewView: FfiConverterRustBuffer<MandatePreviewView> {
    override fun read(buf: ByteBuffer): MandatePreviewView {
        return MandatePreviewView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Under uniffi's standard widths the fixed-width fields byteLen, itemCount, tokenCeiling,
     * expiresInMs, standing and transportAvailable come to 8 + 4 + 8 + 8 + 1 + 1 = 30 bytes. The
     * four strings and the classes sequence add their own variable sizes.
     */
    override fun allocationSize(value: MandatePreviewView) = (
            FfiConverterString.allocationSize(value.`fingerprint`) +
            FfiConverterString.allocationSize(value.`exactText`) +
            FfiConverterULong.allocationSize(value.`byteLen`) +
            FfiConverterUInt.allocationSize(value.`itemCount`) +
            FfiConverterSequenceString.allocationSize(value.`classes`) +
            FfiConverterString.allocationSize(value.`provider`) +
            FfiConverterString.allocationSize(value.`modelId`) +
            FfiConverterULong.allocationSize(value.`tokenCeiling`) +
            FfiConverterLong.allocationSize(value.`expiresInMs`) +
            FfiConverterBoolean.allocationSize(value.`standing`) +
            FfiConverterBoolean.allocationSize(value.`transportAvailable`)
    )

    override fun write(value: MandatePreviewView, buf: ByteBuffer) {
        FfiConverterString.write(value.`fingerprint`, buf)
        FfiConverterString.write(value.`exactText`, buf)
        FfiConverterULong.write(value.`byteLen`, buf)
        FfiConverterUInt.write(value.`itemCount`, buf)
        FfiConverterSequenceString.write(value.`classes`, buf)
        FfiConverterString.write(value.`provider`, buf)
        FfiConverterString.write(value.`modelId`, buf)
        FfiConverterULong.write(value.`tokenCeiling`, buf)
        FfiConverterLong.write(value.`expiresInMs`, buf)
        FfiConverterBoolean.write(value.`standing`, buf)
        FfiConverterBoolean.write(value.`transportAvailable`, buf)
    }
}
