/*
 * Converts a PurchaseReceiptView to and from its ByteBuffer layout, with read, allocationSize and
 * write visiting the same eight fields in the same order. Unlike the preview, the object field
 * here is required and is encoded directly with the PurchaseObject converter. Any change to that
 * layout therefore also changes receipts.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypePurchaseReceiptView: FfiConverterRustBuffer<PurchaseReceiptView> {
    override fun read(buf: ByteBuffer): PurchaseReceiptView {
        // Positional reads follow this order: string, long, nested object, two strings, boolean,
        // two strings. The nested read must consume exactly the bytes its write produced, or every
        // later field is misread.
        return PurchaseReceiptView(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterTypePurchaseObject.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: PurchaseReceiptView) = (
            FfiConverterString.allocationSize(value.`receiptId`) +
            FfiConverterLong.allocationSize(value.`atMs`) +
            FfiConverterTypePurchaseObject.allocationSize(value.`object`) +
            FfiConverterString.allocationSize(value.`digestHex`) +
            FfiConverterString.allocationSize(value.`reference`) +
            FfiConverterBoolean.allocationSize(value.`executed`) +
            FfiConverterString.allocationSize(value.`outcome`) +
            FfiConverterString.allocationSize(value.`routes`)
    )

    override fun write(value: PurchaseReceiptView, buf: ByteBuffer) {
        FfiConverterString.write(value.`receiptId`, buf)
        FfiConverterLong.write(value.`atMs`, buf)
        // The full PurchaseObject is written inline between atMs and digestHex.
        FfiConverterTypePurchaseObject.write(value.`object`, buf)
        FfiConverterString.write(value.`digestHex`, buf)
        FfiConverterString.write(value.`reference`, buf)
        FfiConverterBoolean.write(value.`executed`, buf)
        FfiConverterString.write(value.`outcome`, buf)
        FfiConverterString.write(value.`routes`, buf)
    }
}
