/*
 * Serializes an AgeStatusView by chaining the converters of its six fields in a fixed order: the
 * me view, the list of others, then two Boolean-and-string pairs. Read, write and allocationSize
 * must keep that order, because the buffer carries no field tags.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgeStatusView: FfiConverterRustBuffer<AgeStatusView> {
    override fun read(buf: ByteBuffer): AgeStatusView {
        return AgeStatusView(
            FfiConverterTypeAgeMemberView.read(buf),
            FfiConverterSequenceTypeAgeMemberView.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The sum is an upper bound, not the exact encoded size, because each string term reserves 3
     * bytes per UTF-16 code unit.
     */
    override fun allocationSize(value: AgeStatusView): ULong = (
            FfiConverterTypeAgeMemberView.allocationSize(value.`me`) +
            FfiConverterSequenceTypeAgeMemberView.allocationSize(value.`others`) +
            FfiConverterBoolean.allocationSize(value.`laneOpen`) +
            FfiConverterString.allocationSize(value.`lane`) +
            FfiConverterBoolean.allocationSize(value.`restricted`) +
            FfiConverterString.allocationSize(value.`why`)
    )

    override fun write(value: AgeStatusView, buf: ByteBuffer) {
        FfiConverterTypeAgeMemberView.write(value.`me`, buf)
        FfiConverterSequenceTypeAgeMemberView.write(value.`others`, buf)
        FfiConverterBoolean.write(value.`laneOpen`, buf)
        FfiConverterString.write(value.`lane`, buf)
        FfiConverterBoolean.write(value.`restricted`, buf)
        FfiConverterString.write(value.`why`, buf)
    }
}
