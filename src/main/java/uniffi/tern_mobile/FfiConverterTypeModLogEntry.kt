/*
 * Converts a ModLogEntry to and from the flat byte buffer passed across the foreign-function
 * boundary, as five strings and one long laid end to end. read, write and allocationSize must
 * visit the fields in the same order (id, kind, at, by, reportId, summary), or every later field
 * is decoded from the wrong offset.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModLogEntry: FfiConverterRustBuffer<ModLogEntry> {
    override fun read(buf: ByteBuffer): ModLogEntry {
        return ModLogEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * Exact byte count that write will fill: the sum of each field's own encoded size.
     */
    override fun allocationSize(value: ModLogEntry) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.kind) +
            FfiConverterLong.allocationSize(value.at) +
            FfiConverterString.allocationSize(value.by) +
            FfiConverterString.allocationSize(value.reportId) +
            FfiConverterString.allocationSize(value.summary)
    )

    override fun write(value: ModLogEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.kind, buf)
        FfiConverterLong.write(value.at, buf)
        FfiConverterString.write(value.by, buf)
        FfiConverterString.write(value.reportId, buf)
        FfiConverterString.write(value.summary, buf)
    }
}
