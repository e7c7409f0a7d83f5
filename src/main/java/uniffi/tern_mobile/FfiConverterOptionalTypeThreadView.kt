/*
 * Encodes ThreadView? as a one-byte presence flag ahead of the FfiConverterTypeThreadView payload.
 * allocationSize counts that flag, so a buffer sized by it holds what write emits.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeThreadView: FfiConverterRustBuffer<ThreadView?> {
    override fun read(buf: ByteBuffer): ThreadView? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeThreadView.read(buf)
    }

    override fun allocationSize(value: ThreadView?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeThreadView.allocationSize(value)
        }
    }

    override fun write(value: ThreadView?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The flag has to come before the payload because read tests it first.
            buf.put(1)
            FfiConverterTypeThreadView.write(value, buf)
        }
    }
}
