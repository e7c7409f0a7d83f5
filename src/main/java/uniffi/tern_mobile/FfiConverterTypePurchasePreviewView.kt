/*
 * Converts a PurchasePreviewView to and from its ByteBuffer layout by chaining per-field
 * converters in one fixed order shared by read, allocationSize and write. The object field may be
 * absent, so it goes through the optional PurchaseObject converter, not the plain one.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypePurchasePreviewView: FfiConverterRustBuffer<PurchasePreviewView> {
    override fun read(buf: ByteBuffer): PurchasePreviewView {
        // Arguments are read positionally in wire order: string, boolean, two strings, optional
        // object, two strings, long, string. Reordering a same-typed pair corrupts fields without
        // raising an error.
        return PurchasePreviewView(
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalTypePurchaseObject.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * This total must match write exactly, because the buffer is sized from it before writing.
     */
    override fun allocationSize(value: PurchasePreviewView) = (
            FfiConverterString.allocationSize(value.`previewId`) +
            FfiConverterBoolean.allocationSize(value.`refused`) +
            FfiConverterString.allocationSize(value.`rule`) +
            FfiConverterString.allocationSize(value.`reason`) +
            FfiConverterOptionalTypePurchaseObject.allocationSize(value.`object`) +
            FfiConverterString.allocationSize(value.`digestHex`) +
            FfiConverterString.allocationSize(value.`challengeB64`) +
            FfiConverterLong.allocationSize(value.`expiresMs`) +
            FfiConverterString.allocationSize(value.`routes`)
    )

    override fun write(value: PurchasePreviewView, buf: ByteBuffer) {
        FfiConverterString.write(value.`previewId`, buf)
        FfiConverterBoolean.write(value.`refused`, buf)
        FfiConverterString.write(value.`rule`, buf)
        FfiConverterString.write(value.`reason`, buf)
        // The optional object is written inline, so its encoded length shifts the start of
        // digestHex and every field after it.
        FfiConverterOptionalTypePurchaseObject.write(value.`object`, buf)
        FfiConverterString.write(value.`digestHex`, buf)
        FfiConverterString.write(value.`challengeB64`, buf)
        FfiConverterLong.write(value.`expiresMs`, buf)
        FfiConverterString.write(value.`routes`, buf)
    }
}
