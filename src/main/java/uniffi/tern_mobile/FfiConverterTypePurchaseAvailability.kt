/*
 * Serialises PurchaseAvailability field by field as two booleans, four strings, three Longs and a
 * final string. read, allocationSize and write all use this order. The layout has no field
 * markers, so read only works on bytes laid out exactly as write lays them out.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypePurchaseAvailability: FfiConverterRustBuffer<PurchaseAvailability> {
    override fun read(buf: ByteBuffer): PurchaseAvailability {
        // available and sandbox are adjacent booleans, the four strings form one run and the three
        // Longs another, so a swap inside any of these runs still decodes but puts values in the
        // wrong fields.
        return PurchaseAvailability(
            available = FfiConverterBoolean.read(buf),
            sandbox = FfiConverterBoolean.read(buf),
            reason = FfiConverterString.read(buf),
            partner = FfiConverterString.read(buf),
            credentialHint = FfiConverterString.read(buf),
            currency = FfiConverterString.read(buf),
            ceilingMinor = FfiConverterLong.read(buf),
            remainingMinor = FfiConverterLong.read(buf),
            expiresMs = FfiConverterLong.read(buf),
            partnerKillSwitch = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: PurchaseAvailability) = (
            FfiConverterBoolean.allocationSize(value.available) +
            FfiConverterBoolean.allocationSize(value.sandbox) +
            FfiConverterString.allocationSize(value.reason) +
            FfiConverterString.allocationSize(value.partner) +
            FfiConverterString.allocationSize(value.credentialHint) +
            FfiConverterString.allocationSize(value.currency) +
            FfiConverterLong.allocationSize(value.ceilingMinor) +
            FfiConverterLong.allocationSize(value.remainingMinor) +
            FfiConverterLong.allocationSize(value.expiresMs) +
            FfiConverterString.allocationSize(value.partnerKillSwitch)
    )

    override fun write(value: PurchaseAvailability, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.available, buf)
        FfiConverterBoolean.write(value.sandbox, buf)
        FfiConverterString.write(value.reason, buf)
        FfiConverterString.write(value.partner, buf)
        FfiConverterString.write(value.credentialHint, buf)
        FfiConverterString.write(value.currency, buf)
        FfiConverterLong.write(value.ceilingMinor, buf)
        FfiConverterLong.write(value.remainingMinor, buf)
        FfiConverterLong.write(value.expiresMs, buf)
        // partnerKillSwitch comes last, after the Longs, and must also stay last in read and
        // allocationSize.
        FfiConverterString.write(value.partnerKillSwitch, buf)
    }
}
