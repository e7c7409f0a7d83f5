/*
 * Serializes an optional PurchaseObject behind a presence byte and passes the payload to
 * FfiConverterTypePurchaseObject, so the inner layout is defined only there.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterOptionalTypePurchaseObject: FfiConverterRustBuffer<PurchaseObject?> {
    override fun read(buf: ByteBuffer): PurchaseObject? {
        // On null, the buffer has advanced exactly one byte.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePurchaseObject.read(buf)
    }

    override fun allocationSize(value: PurchaseObject?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypePurchaseObject.allocationSize(value)
        }
    }

    override fun write(value: PurchaseObject?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePurchaseObject.write(value, buf)
        }
    }
}
