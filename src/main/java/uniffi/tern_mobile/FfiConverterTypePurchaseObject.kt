/*
 * Converts a PurchaseObject to and from a flat byte layout in a ByteBuffer by handing each field
 * to the converter for its type. read, allocationSize and write all visit the same fifteen fields
 * in the same order: two strings, the item sequence, four longs, four strings, then four more
 * longs. A caller sizes a buffer with allocationSize and fills it with write, and the receiving
 * side rebuilds the value with read, so all three orders must stay in step.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypePurchaseObject: FfiConverterRustBuffer<PurchaseObject> {
    /**
     * Each read consumes bytes from buf's current position, so the argument order is the wire
     * order. Values bind to constructor parameters by position, so swapping two same-typed reads,
     * such as two longs, would silently mix fields.
     */
    override fun read(buf: ByteBuffer): PurchaseObject {
        return PurchaseObject(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceTypePurchaseItem.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * The total must equal the bytes write emits. It is the sizes of the six strings and the item
     * sequence, which vary with content, plus the sizes of the eight longs.
     */
    override fun allocationSize(value: PurchaseObject) = (
            FfiConverterString.allocationSize(value.`merchantName`) +
            FfiConverterString.allocationSize(value.`merchantAuthority`) +
            FfiConverterSequenceTypePurchaseItem.allocationSize(value.`items`) +
            FfiConverterLong.allocationSize(value.`subtotalMinor`) +
            FfiConverterLong.allocationSize(value.`shippingMinor`) +
            FfiConverterLong.allocationSize(value.`taxMinor`) +
            FfiConverterLong.allocationSize(value.`totalMinor`) +
            FfiConverterString.allocationSize(value.`currency`) +
            FfiConverterString.allocationSize(value.`deliveryAddress`) +
            FfiConverterString.allocationSize(value.`agentCode`) +
            FfiConverterString.allocationSize(value.`credentialHint`) +
            FfiConverterLong.allocationSize(value.`scopeCeilingMinor`) +
            FfiConverterLong.allocationSize(value.`scopeRemainingMinor`) +
            FfiConverterLong.allocationSize(value.`scopeExpiresMs`) +
            FfiConverterLong.allocationSize(value.`builtAtMs`)
    )

    /**
     * Each write advances buf's position, so buf needs at least allocationSize(value) bytes
     * remaining or the ByteBuffer put overflows.
     */
    override fun write(value: PurchaseObject, buf: ByteBuffer) {
        FfiConverterString.write(value.`merchantName`, buf)
        FfiConverterString.write(value.`merchantAuthority`, buf)
        // The item list is encoded in place by its sequence converter, so its length decides where
        // every later field starts.
        FfiConverterSequenceTypePurchaseItem.write(value.`items`, buf)
        FfiConverterLong.write(value.`subtotalMinor`, buf)
        FfiConverterLong.write(value.`shippingMinor`, buf)
        FfiConverterLong.write(value.`taxMinor`, buf)
        FfiConverterLong.write(value.`totalMinor`, buf)
        FfiConverterString.write(value.`currency`, buf)
        FfiConverterString.write(value.`deliveryAddress`, buf)
        FfiConverterString.write(value.`agentCode`, buf)
        FfiConverterString.write(value.`credentialHint`, buf)
        FfiConverterLong.write(value.`scopeCeilingMinor`, buf)
        FfiConverterLong.write(value.`scopeRemainingMinor`, buf)
        FfiConverterLong.write(value.`scopeExpiresMs`, buf)
        FfiConverterLong.write(value.`builtAtMs`, buf)
    }
}
