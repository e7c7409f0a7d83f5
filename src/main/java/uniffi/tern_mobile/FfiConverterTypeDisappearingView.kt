/*
 * Converts a DisappearingView to and from a byte buffer as two Longs around two strings: ttlMs,
 * label, by, at.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeDisappearingView: FfiConverterRustBuffer<DisappearingView> {
    /**
     * Both Longs and both strings share a type, so only this read order, matching write, keeps
     * ttlMs apart from at and label apart from by.
     */
    override fun read(buf: ByteBuffer): DisappearingView {
        return DisappearingView(
            ttlMs = FfiConverterLong.read(buf),
            label = FfiConverterString.read(buf),
            by = FfiConverterString.read(buf),
            at = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: DisappearingView) = (
            FfiConverterLong.allocationSize(value.ttlMs)
            + FfiConverterString.allocationSize(value.label)
            + FfiConverterString.allocationSize(value.by)
            + FfiConverterLong.allocationSize(value.at)
    )

    override fun write(value: DisappearingView, buf: ByteBuffer) {
            FfiConverterLong.write(value.ttlMs, buf)
            FfiConverterString.write(value.label, buf)
            FfiConverterString.write(value.by, buf)
            FfiConverterLong.write(value.at, buf)
    }
}
