/*
 * Serializes a nullable FileView for the FFI. It writes the tag itself and passes a present value
 * to FfiConverterTypeFileView for reading, sizing and writing.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * A tag byte, 0 for null or 1 followed by the value.
 */
public object FfiConverterOptionalTypeFileView: FfiConverterRustBuffer<FileView?> {
    override fun read(buf: ByteBuffer): FileView? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeFileView.read(buf)
    }

    override fun allocationSize(value: FileView?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeFileView.allocationSize(value)
        }
    }

    override fun write(value: FileView?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag byte goes before the value so that read sees it first. For null, write puts
            // only the single 0 byte, matching allocationSize's 1.
            buf.put(1)
            FfiConverterTypeFileView.write(value, buf)
        }
    }
}
