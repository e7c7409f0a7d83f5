/*
 * Encodes an AgeMemberView as three length-prefixed UTF-8 strings: member, then signal, then
 * detail. Read, write and allocationSize all use this field order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgeMemberView: FfiConverterRustBuffer<AgeMemberView> {
    override fun read(buf: ByteBuffer): AgeMemberView {
        return AgeMemberView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * Each string reserves 4 bytes plus 3 per UTF-16 code unit, so three empty strings give 12
     * bytes.
     */
    override fun allocationSize(value: AgeMemberView): ULong = (
            FfiConverterString.allocationSize(value.`member`) +
            FfiConverterString.allocationSize(value.`signal`) +
            FfiConverterString.allocationSize(value.`detail`)
    )

    override fun write(value: AgeMemberView, buf: ByteBuffer) {
        FfiConverterString.write(value.`member`, buf)
        FfiConverterString.write(value.`signal`, buf)
        FfiConverterString.write(value.`detail`, buf)
    }
}
