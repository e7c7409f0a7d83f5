/*
 * Converts a ViewOnceMedia to and from a byte buffer by handing each field to its own converter in
 * one fixed order: bytes, then kind, then durationMs.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeViewOnceMedia: FfiConverterRustBuffer<ViewOnceMedia> {
    override fun read(buf: ByteBuffer): ViewOnceMedia {
        // Fields carry no tags and are read by position, so this order must match write exactly,
        // or every later value is read from the wrong bytes.
        return ViewOnceMedia(
            FfiConverterByteArray.read(buf),
            FfiConverterTypeMessageKind.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: ViewOnceMedia) = (FfiConverterByteArray.allocationSize(value.`bytes`) + FfiConverterTypeMessageKind.allocationSize(value.`kind`) + FfiConverterLong.allocationSize(value.`durationMs`))

    override fun write(value: ViewOnceMedia, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`bytes`, buf)
        FfiConverterTypeMessageKind.write(value.`kind`, buf)
        FfiConverterLong.write(value.`durationMs`, buf)
    }
}
