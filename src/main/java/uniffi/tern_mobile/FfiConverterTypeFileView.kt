/*
 * Converts a FileView to and from a byte buffer as name, size and mime, read in the order write
 * puts them.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeFileView: FfiConverterRustBuffer<FileView> {
    override fun read(buf: ByteBuffer): FileView {
        return FileView(
            name = FfiConverterString.read(buf),
            size = FfiConverterLong.read(buf),
            mime = FfiConverterString.read(buf),
        )
    }

    /**
     * Adds each field's encoded size so a buffer can be sized before write; a field added to write
     * must be added here too.
     */
    override fun allocationSize(value: FileView) = (
            FfiConverterString.allocationSize(value.name)
            + FfiConverterLong.allocationSize(value.size)
            + FfiConverterString.allocationSize(value.mime)
    )

    override fun write(value: FileView, buf: ByteBuffer) {
            FfiConverterString.write(value.name, buf)
            FfiConverterLong.write(value.size, buf)
            FfiConverterString.write(value.mime, buf)
    }
}
