/*
 * Converts a MandateCheckView to and from a uniffi byte buffer: two strings, a Long, two Booleans
 * and two more strings, in that order in read, allocationSize and write alike. read builds the
 * record positionally, so its order must match the constructor's parameter list as well as write's
 * order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMandateCheckView: FfiConverterRustBuffer<MandateCheckView> {
    override fun read(buf: ByteBuffer): MandateCheckView {
        return MandateCheckView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * Only the four strings vary in size; with uniffi's standard widths the Long and the two
     * Booleans add 8 + 1 + 1 = 10 bytes.
     */
    override fun allocationSize(value: MandateCheckView) = (
            FfiConverterString.allocationSize(value.`mandateId`) +
            FfiConverterString.allocationSize(value.`goal`) +
            FfiConverterLong.allocationSize(value.`atMs`) +
            FfiConverterBoolean.allocationSize(value.`ok`) +
            FfiConverterBoolean.allocationSize(value.`verified`) +
            FfiConverterString.allocationSize(value.`summary`) +
            FfiConverterString.allocationSize(value.`costLine`)
    )

    override fun write(value: MandateCheckView, buf: ByteBuffer) {
        FfiConverterString.write(value.`mandateId`, buf)
        FfiConverterString.write(value.`goal`, buf)
        FfiConverterLong.write(value.`atMs`, buf)
        FfiConverterBoolean.write(value.`ok`, buf)
        FfiConverterBoolean.write(value.`verified`, buf)
        FfiConverterString.write(value.`summary`, buf)
        FfiConverterString.write(value.`costLine`, buf)
    }
}
