/*
 * Carries an optional TranscriptView across the buffer as a presence byte plus, when set, the
 * bytes produced by FfiConverterTypeTranscriptView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeTranscriptView: FfiConverterRustBuffer<TranscriptView?> {
    override fun read(buf: ByteBuffer): TranscriptView? {
        // A zero tag returns null with the position just past the tag, ready for the next field.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTranscriptView.read(buf)
    }

    override fun allocationSize(value: TranscriptView?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeTranscriptView.allocationSize(value)
        }
    }

    override fun write(value: TranscriptView?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeTranscriptView.write(value, buf)
        }
    }
}
